/*
 * Plays one recording file, named by an intent extra, through a LocalPlayerCtrl that draws into
 * the GL play view. Two flags hold the state: togglePlay picks pause, restart or resume from
 * playing and finished, and showPlayState keeps the button look and a half-second progress loop in
 * step with playing. Each tick reads the player's current second, moves the seek bar and label,
 * and on the player's end report turns playing off and finished on. startPlay reads filePath, so
 * initViews must set it before initData runs.
 */
package com.dalverix.mvms.ui.fileManager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.ui.playback.PlaybackActivity;
import com.dalverix.mvms.utils.MediaStoreUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.LocalPlayerCtrl;
import com.dalverix.mvms.widget.gl.FileManagerPlayView;

import java.io.File;
import java.util.Locale;

/**
 * Plays a local recording: play/pause, slower/faster (quarter to fourfold speed), seeking on the
 * progress bar, and a snapshot of the shown picture. Times are whole seconds. Leaving the screen
 * pauses; a finished clip plays again from the start.
 */
public class RecordPlayerActivity extends BaseActivity {

    /**
     * Intent extra key written by start and read back in initViews.
     */
    private static final String FILE_PATH_KEY = "RecordFilePath";
    private static final long PROGRESS_INTERVAL_MS = 500;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.play_view)
    FileManagerPlayView mPlayView;
    @BindView(R.id.tv_cur_time)
    TextView mTvCurTime;
    @BindView(R.id.sb_progress)
    SeekBar mSbProgress;
    @BindView(R.id.tv_duration)
    TextView mTvDuration;
    @BindView(R.id.iv_play_pause)
    ImageView mIvPlayPause;
    @BindView(R.id.tv_speed)
    TextView mTvSpeed;

    /**
     * Created in initData and released in onDestroy; every control and tick goes through it.
     */
    private LocalPlayerCtrl playerCtrl;
    private String filePath;
    /**
     * playing is true while the player runs; finished is set only when a tick sees the end while
     * playing, so both are false after a pause mid-clip.
     */
    private boolean playing;
    private boolean finished;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The tick reposts itself only while playing, so a pause or the end stops the loop after the
     * current run.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (playing) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public static void start(Context context, String filePath) {
        Intent starter = new Intent(context, RecordPlayerActivity.class);
        starter.putExtra(FILE_PATH_KEY, filePath);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_record_player;
    }

    @Override
    protected void initViews() {
        filePath = getIntent().getStringExtra(FILE_PATH_KEY);
        // Title is the bare file name, e.g. "/sdcard/rec/a.mp4" gives "a.mp4"; a missing extra
        // gives an empty title.
        setupToolbar(mToolbar, true, filePath == null ? "" : new File(filePath).getName());
    }

    @Override
    protected void initData() {
        playerCtrl = new LocalPlayerCtrl(this, mPlayView);
        startPlay();
    }

    @Override
    protected void initEvents() {
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags set the label here; updateProgress sets it itself when it moves
                // the bar.
                if (fromUser) {
                    mTvCurTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clearing finished makes a later play tap resume from the chosen second instead
                // of restarting from zero.
                finished = false;
                playerCtrl.seekTime(seekBar.getProgress());
                // Refreshes at once because a paused player has no pending tick to show the new
                // position.
                updateProgress();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayView.onPause();
        // Pausing through togglePlay leaves playing false, so coming back does not resume by
        // itself.
        if (playing) {
            togglePlay();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending ticks go first so progressTask cannot reach a stopped player.
        handler.removeCallbacks(progressTask);
        playerCtrl.stop();
        playerCtrl.destroyPlayer();
        super.onDestroy();
    }

    /** Plays the file from the start at normal speed. */
    private void startPlay() {
        playerCtrl.play(filePath);
        playing = true;
        finished = false;
        // Bar maximum and seekTime both use the duration's seconds, so bar progress maps one to
        // one onto seek targets.
        mSbProgress.setMax(playerCtrl.getVideoDuration());
        mTvDuration.setText(formatTime(playerCtrl.getVideoDuration()));
        // The label index is the speed step plus 2: step -2 reads SPEED_LABELS[0], step 0 reads
        // SPEED_LABELS[2].
        mTvSpeed.setText(PlaybackActivity.SPEED_LABELS[playerCtrl.getPlaySpeed() + 2]);
        showPlayState();
    }

    private void togglePlay() {
        // Playing pauses; stopped at the end restarts from zero via startPlay; paused mid-clip
        // resumes where it stood.
        if (playing) {
            playerCtrl.pause();
            playing = false;
        } else if (finished) {
            startPlay();
        } else {
            playerCtrl.resume();
            playing = true;
        }
        showPlayState();
    }

    /** Shows play state (a dimmed play icon while playing) and runs the progress updates. */
    private void showPlayState() {
        mIvPlayPause.setSelected(playing);
        mIvPlayPause.setAlpha(playing ? 0.4f : 1f);
        // Removing before posting keeps at most one tick queued however often this runs.
        handler.removeCallbacks(progressTask);
        if (playing) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        }
    }

    private void updateProgress() {
        int time = playerCtrl.getVideoCurTime();
        mSbProgress.setProgress(time);
        mTvCurTime.setText(formatTime(time));
        // The end is checked only while playing; clearing playing and calling showPlayState stops
        // the loop.
        if (playing && playerCtrl.isFinish()) {
            playing = false;
            finished = true;
            showPlayState();
        }
    }

    private static String formatTime(int seconds) {
        // 125 seconds gives "02:05"; minutes are not wrapped, so 3725 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @OnClick({R.id.iv_slow, R.id.iv_play_pause, R.id.iv_fast, R.id.iv_snapshot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_play_pause:
                togglePlay();
                break;
            case R.id.iv_slow:
                playerCtrl.slow();
                // The step is read back after the call, so the label shows what the player holds
                // even when it cannot go slower.
                mTvSpeed.setText(PlaybackActivity.SPEED_LABELS[playerCtrl.getPlaySpeed() + 2]);
                break;
            case R.id.iv_fast:
                playerCtrl.fast();
                mTvSpeed.setText(PlaybackActivity.SPEED_LABELS[playerCtrl.getPlaySpeed() + 2]);
                break;
            case R.id.iv_snapshot: {
                String path = playerCtrl.pickPicture();
                // An empty or null path means the snapshot was not saved; a saved one is scanned
                // so the media store lists it.
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showToastById(R.string.save_failed);
                } else {
                    MediaStoreUtils.scanFile(this, path);
                    ToastUtils.showToastById(R.string.save_success);
                }
                break;
            }
        }
    }
}
