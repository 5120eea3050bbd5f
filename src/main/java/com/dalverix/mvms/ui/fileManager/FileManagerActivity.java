/*
 * Shows the app's saved JPG photos and AVI videos in a four-column grid, with a header row added
 * each time a file's time id changes, and lets the user select, delete and share them. loadFiles
 * builds the shared items list of header entries (view type 2) and file entries (view type 3), and
 * the adapter displays it. Selections are held as adapter positions in selectedPositions. Deletion
 * runs through an RxJava pipeline and returns through handler message 574, which removes rows from
 * the highest position down and then prunes headers left with no files. Images are shared
 * directly; a single AVI is first transcoded with LiTr to an .mp4 beside it and then shared
 * through a FileProvider.
 */
package com.dalverix.mvms.ui.fileManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dl7.recycler.BaseQuickAdapter;
import com.linkedin.android.litr.MediaTransformer;
import com.linkedin.android.litr.TransformationListener;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.ImageGridAdapter;
import com.dalverix.mvms.adapter.wrapper.TypedItem;
import com.dalverix.mvms.local.bean.LoadImage;
import com.dalverix.mvms.local.event.AlarmEvent;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.MediaStoreUtils;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.StorageUtils;
import com.dalverix.mvms.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileManagerActivity extends BaseDrawerActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mTitle;
    @BindView(R.id.rv_file_manager)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_bottom_menu)
    LinearLayout mLLBottom;
    @BindView(R.id.tv_edit_done)
    TextView mTvDone;
    @BindView(R.id.btn_choose)
    Button mBtnChoose;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;
    @BindView(R.id.btn_share)
    Button mBtnShare;
    /**
     * Its positions are the indices that selectedPositions, the deletion pipeline and the share
     * code all read through getItem.
     */
    private ImageGridAdapter fileAdapter;
    private Menu optionsMenu;
    /**
     * Backing list of header and file entries built by loadFiles. Each header entry carries the
     * data of the first file in its run.
     */
    private final List<TypedItem<LoadImage>> items = new ArrayList<>();
    private String lastTimeId = "";
    private boolean editMode = false;
    /**
     * Adapter positions of selected file cells, in click order, and sorted descending only just
     * before deletion. Positions go stale once rows are removed, so every removal path clears this
     * list.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Bottom padding the grid gets in edit mode, read once in initViews.
     */
    private int editLayoutHeight;
    /**
     * Header rows currently counted in the adapter. getItemCount minus this is the file total used
     * in titles and the select-all check. loadFiles resets it and removeEmptySections lowers it.
     */
    private int sectionCount = 0;
    /**
     * Lets onResume skip a reload on the first resume, because initViews has just loaded the
     * files.
     */
    private boolean firstResume = true;
    private MaterialDialog progressDialog;
    /**
     * Created during activity construction, so messages run on that thread. Code 573 starts
     * deletion, 574 applies the deleted positions to the adapter, and 575 refreshes the grid after
     * a configuration change.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 573:
                    deleteSelectedFiles();
                    break;
                case 574:
                    // Positions arrive highest first from deleteSelectedFiles, so each remove
                    // leaves the lower ones valid. For example, [7, 4, 2] removes 7, then 4, then
                    // 2. In ascending order, removing 2 first would shift 4 and 7 to 3 and 6.
                    List<Integer> result = (List<Integer>) msg.obj;
                    for (Integer position : result) {
                        fileAdapter.remove(position);
                    }
                    // The remaining positions would now point at other rows, so the selection is
                    // dropped before headers are pruned and edit mode is left.
                    selectedPositions.clear();
                    fileAdapter.setSelectedPositions(selectedPositions);
                    removeEmptySections();
                    setEditMode(false);
                    mBtnChoose.setBackgroundResource(R.drawable.ic_select_none);
                    break;
                case 575:
                    // Posted 300 ms after a configuration change so every cell is re-bound for the
                    // new layout.
                    fileAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected int getCurrentNavId() {
        return R.id.nav_file_manager;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_file_manager;
    }

    @Override
    protected void initViews() {
        setToolbarTitleRes(mToolbar, true, R.string.nav_file_manager);
        editLayoutHeight = getResources().getDimensionPixelSize(R.dimen.edit_layout_height);
        // Fills items before the adapter is constructed from it.
        loadFiles();
        fileAdapter = new ImageGridAdapter(this, items);
        // The builder gets 2, the view type loadFiles gives section header rows.
        com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration.Builder sectionItemDecoration = new com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration.Builder(2);
        sectionItemDecoration.setDividerId(R.drawable.divider);
        sectionItemDecoration.enableDivider(false);
        mRecyclerView.addItemDecoration(sectionItemDecoration.create());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        fileAdapter.onAttachedToRecyclerView(mRecyclerView);
        fileAdapter.notifyDataSetChanged();
        fileAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(fileAdapter);
        fileAdapter.bindToRecyclerView(mRecyclerView);
        // setEditMode uses getEmptyViewCount to refuse edit mode while this empty view is shown.
        fileAdapter.setEmptyView(R.layout.layout_file_manager_empty);
        mRecyclerView.addOnItemTouchListener(new com.dl7.recycler.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only file cells (type 3) react. Taps on header rows are ignored.
                if (fileAdapter.getItemViewType(position) == 3) {
                    if (editMode) {
                        // The check icon's visibility acts as the on-screen selection flag.
                        // getViewByPosition gives null when the cell has no bound view, and then
                        // the tap is dropped.
                        ImageView imageView = (ImageView) fileAdapter.getViewByPosition(mRecyclerView, position, R.id.iv_file_select);
                        if (imageView == null) {
                            return;
                        }
                        if (imageView.getVisibility() == View.VISIBLE) {
                            imageView.setVisibility(View.INVISIBLE);
                            // The Integer cast makes List.remove delete the value rather than the
                            // element at that index. Without it, deselecting position 5 would
                            // remove the sixth entry or throw.
                            selectedPositions.remove((Integer) position);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            selectedPositions.add(position);
                        }
                        fileAdapter.setSelectedPositions(selectedPositions);
                        updateSelectionState();
                    } else {
                        // Outside edit mode a tap opens the gallery on that file's path.
                        GalleryActivity.start(FileManagerActivity.this, fileAdapter.getData().get(position).getValue().getFileDir(),0);
                    }
                }
            }
        });
        fileAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press on a file cell outside edit mode enters edit mode and toggles that
                // cell, the same way a tap does in edit mode. Inside edit mode a long press does
                // nothing here.
                if (fileAdapter.getItemViewType(position) == 3 && !editMode) {
                    setEditMode(true);
                    ImageView imageView = (ImageView) fileAdapter.getViewByPosition(mRecyclerView, position, R.id.iv_file_select);
                    if (imageView == null) {
                        return false;
                    }
                    if (imageView.getVisibility() == View.VISIBLE) {
                        imageView.setVisibility(View.INVISIBLE);
                        selectedPositions.remove((Integer) position);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        selectedPositions.add(position);
                    }
                    fileAdapter.setSelectedPositions(selectedPositions);
                    updateSelectionState();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // isLandscape comes from the base class and is set only when the activity starts in
        // landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Rebuilds items in the order StorageUtils lists the files. A header is inserted whenever a
     * file's time id differs from the last header's, so headers group runs of consecutive files
     * only. A file with a null time id joins the current run without a header.
     */
    private void loadFiles() {
        final File[] fileList = StorageUtils.getMediaFiles(this);
        // With no listing, items and sectionCount keep their previous contents.
        if (fileList == null) {
            return;
        }
        lastTimeId = "";
        sectionCount = 0;
        items.clear();
        for (File file : fileList) {
            String fileName = file.getName();
            // A lastIndexOf result greater than 0 skips names with no dot and names whose only dot
            // is the first character.
            if (fileName.lastIndexOf(".") > 0) {
                String name = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                // The extension match is case-sensitive, so "a.JPG" is skipped. Photos get file
                // type 0 and videos type 1, which the share and delete code read back.
                if ("jpg".equals(name)) {
                    LoadImage fileInfo = new LoadImage(file.getPath(), 0, fileName);
                    // Example: time ids A, A, B give [header A, file, file, header B, file] and
                    // sectionCount 2.
                    if (fileInfo.getTimeId() != null && !lastTimeId.equals(fileInfo.getTimeId())) {
                        items.add(new TypedItem<>(fileInfo, 2, fileInfo.getTimeId()));
                        lastTimeId = fileInfo.getTimeId();
                        sectionCount++;
                    }
                    items.add(new TypedItem<>(fileInfo, 3, fileInfo.getTimeId()));
                } else if ("avi".equals(name)) {
                    LoadImage fileInfo = new LoadImage(file.getPath(), 1, fileName);
                    if (fileInfo.getTimeId() != null && !lastTimeId.equals(fileInfo.getTimeId())) {
                        items.add(new TypedItem<>(fileInfo, 2, fileInfo.getTimeId()));
                        lastTimeId = fileInfo.getTimeId();
                        sectionCount++;
                    }
                    items.add(new TypedItem<>(fileInfo, 3, fileInfo.getTimeId()));
                }
            }
        }
    }

    private void updateSelectionState() {
        // Example: 12 adapter items with 2 headers and 3 selections give the title "(3/10)". The
        // all-selected icon wins when both counts are 0, because that check comes first.
        int totalFiles = fileAdapter.getItemCount() - sectionCount;
        String title = "(" + selectedPositions.size() + "/" + totalFiles + ")";
        updateTitle(title);
        if (selectedPositions.size() == totalFiles) {
            mBtnChoose.setBackgroundResource(R.drawable.ic_select_all);
        } else if (selectedPositions.size() == 0) {
            mBtnChoose.setBackgroundResource(R.drawable.ic_select_none);
        } else {
            mBtnChoose.setBackgroundResource(R.drawable.ic_select_some);
        }
    }

    private void deleteSelectedFiles() {
        // Sorted highest first so the handler can remove rows by position without shifting the
        // ones still to be removed.
        Collections.sort(selectedPositions, new ReverseIntegerComparator());

        // On Android 11 and later, if any selected path contains the app's external storage
        // directory, only a warning dialog is shown. Nothing is deleted in that case, not even the
        // other selected files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String path = StorageUtils.getExternalStorageAppDir(this);
            if (path != null) {
                Optional<Integer> optional = selectedPositions.stream().filter(position -> fileAdapter.getItem(position).getValue().getFileDir().contains(path)).findAny();
                if (optional.isPresent()) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title(R.string.warning);
                    builder.content(R.string.delete_no_permission_warning);
                    builder.positiveText(R.string.ok);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return;
                }
            }
        }

        // The subscribeOn nearest the source decides where emissions run, so the file deletions in
        // filter happen on an io thread. toList waits for every position and keeps the descending
        // order. The success consumer then hands the list to the handler instead of touching the
        // adapter itself.
        Observable.fromArray(selectedPositions.toArray())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showProgressDialog();
            }
        }).map(new Function<Object, Integer>() {
            @Override
            public Integer apply(@NonNull Object object) throws Exception {
                return (Integer) object;
            }
        }).filter(new Predicate<Integer>() {
            @Override
            public boolean test(@NonNull Integer position) throws Exception {
                // This always returns true, so every selected position reaches toList even if its
                // file was already missing. The MediaStore entry is removed either way.
                LoadImage loadImage = fileAdapter.getItem(position).getValue();
                File fileData = new File(loadImage.getFileDir());
                if (fileData.isFile() && fileData.exists()) {
                    fileData.delete();
                }
                // Videos (type 1) also lose their thumbnail file and that thumbnail's image
                // MediaStore entry.
                if (loadImage.getFileType() == 1) {
                    final File fileDataThumb = new File(StorageUtils.getVideoThumbPath(FileManagerActivity.this, loadImage.getFileDir()));
                    if (fileDataThumb.isFile() && fileDataThumb.exists()) {
                        fileDataThumb.delete();
                        MediaStoreUtils.deleteImageFromMediaStore(FileManagerActivity.this, fileDataThumb.getPath());
                    }
                    MediaStoreUtils.deleteVideoFromMediaStore(FileManagerActivity.this, fileData.getPath());
                } else {
                    MediaStoreUtils.deleteImageFromMediaStore(FileManagerActivity.this, fileData.getPath());
                }
                return true;
            }
        })
                .toList()
                .compose(bindToLifecycle())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Integer>>() {
                    @Override
                    public void accept(List<Integer> positions) throws Exception {
                        dismissProgressDialog();
                        // Message 574 applies the removal on the handler's thread.
                        Message message = new Message();
                        message.what = 574;
                        message.obj = positions;
                        handler.sendMessage(message);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only the dialog closes. The adapter and selection stay
                        // unchanged, although files processed before the error may already be
                        // gone.
                        dismissProgressDialog();
                    }
                });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void removeEmptySections() {
        // Checks the pairs (i, i+1) from count-3 downward. A header directly followed by another
        // header has no files, so it is removed. Walking down means each removal leaves the lower
        // indices still to be visited unchanged. Example: [H, F, H, H, F, H] loses index 2 here,
        // and the while loop below then drops the trailing H, leaving [H, F, H, F].
        for (int i = fileAdapter.getItemCount() - 3; i >= 0; i--) {
            if (fileAdapter.getItemViewType(i) == 2 && fileAdapter.getItemViewType(i + 1) == 2) {
                fileAdapter.remove(i);
                sectionCount--;
            }
        }
        // A header in the last position has no files after it. These are removed until a file row
        // or an empty list is reached.
        while (fileAdapter.getItemCount() > 0 && fileAdapter.getItemViewType(fileAdapter.getItemCount() - 1) == 2) {
            fileAdapter.remove(fileAdapter.getItemCount() - 1);
            sectionCount--;
        }
        fileAdapter.notifyDataSetChanged();
    }

    private void showProgressDialog() {
        // One dialog is built and then reused by later calls. Because it can be cancelled by
        // tapping outside, the user may hide it while the deletion or transcoding carries on.
        if (progressDialog == null) {
            MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(FileManagerActivity.this);
            materialDialog.content(R.string.update_wait);
            materialDialog.progress(true, 0);
            materialDialog.canceledOnTouchOutside(true);
            progressDialog = materialDialog.show();
        } else {
            progressDialog.show();
        }
    }

    private void updateTitle(String end) {
        // The suffix is appended to the screen name, for example the "(3/10)" counter, or nothing
        // to clear it.
        String str = getString(R.string.nav_file_manager) + end;
        mTitle.setText(str);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so setEditMode can hide the first menu item while editing.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.file_manager, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_file_manager:
                // The menu item toggles edit mode on and off.
                setEditMode(!editMode);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setEditMode(boolean b) {
        // Entering edit mode is refused while the empty view is shown. Leaving it is always
        // allowed.
        if (fileAdapter.getEmptyViewCount() == 1 && b) {
            return;
        }
        // The bottom padding lets the last grid row scroll clear of the bottom menu.
        mRecyclerView.setPadding(0, 0, 0, b ? editLayoutHeight : 0);
        editMode = b;
        mLLBottom.setVisibility(b ? View.VISIBLE : View.GONE);
        mTvDone.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (optionsMenu != null && optionsMenu.size() > 0) {
            optionsMenu.getItem(0).setVisible(!editMode);
        }
        if (!b) {
            // Only cells with a bound view have an icon to hide here. The other cells depend on
            // the cleared list handed to the adapter.
            for (int i = 0; i < selectedPositions.size(); i++) {
                final View view = fileAdapter.getViewByPosition(mRecyclerView, selectedPositions.get(i), R.id.iv_file_select);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
            selectedPositions.clear();
            fileAdapter.setSelectedPositions(selectedPositions);
            updateTitle("");
        } else {
            // On entry the title shows the counter, for example "(0/10)".
            int totalFiles = fileAdapter.getItemCount() - sectionCount;
            String title = "(" + selectedPositions.size() + "/" + totalFiles + ")";
            updateTitle(title);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Removing any pending 575 first means a burst of changes triggers only one refresh.
        handler.removeMessages(575);
        handler.sendEmptyMessageDelayed(575, 300);
    }

    @OnClick({R.id.tv_edit_done, R.id.btn_choose, R.id.btn_delete, R.id.btn_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit_done:
                // setEditMode(false) already clears the selection. notifyDataSetChanged redraws
                // every cell, so no check icon is left behind.
                setEditMode(false);
                selectedPositions.clear();
                fileAdapter.setSelectedPositions(selectedPositions);
                fileAdapter.notifyDataSetChanged();
                mBtnChoose.setBackgroundResource(R.drawable.ic_select_none);
                break;
            case R.id.btn_choose:
                // If every file is selected, the selection is cleared. Otherwise every type 3
                // position is selected, so 3 of 10 becomes 10 of 10.
                if (selectedPositions.size() == fileAdapter.getItemCount() - sectionCount) {
                    selectedPositions.clear();
                    fileAdapter.setSelectedPositions(selectedPositions);
                    fileAdapter.notifyDataSetChanged();
                } else {
                    selectedPositions.clear();
                    for (int i = 0; i < fileAdapter.getItemCount(); i++) {
                        if (fileAdapter.getItemViewType(i) == 3) {
                            selectedPositions.add(i);
                        }
                    }
                    fileAdapter.setSelectedPositions(selectedPositions);
                    fileAdapter.notifyDataSetChanged();
                }
                updateSelectionState();
                break;
            case R.id.btn_delete:
                if (selectedPositions.size() <= 0) {
                    return;
                }
                // Deletion starts only after the confirmation dialog.
                confirmDelete();
                break;
            case R.id.btn_share:
                if (selectedPositions.size() <= 0) {
                    return;
                }
                LogUtils.debug("[FileManagerActivity] click share");
                // This is the same Android 11 check as for deletion, and shows the same warning
                // text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    String path = StorageUtils.getExternalStorageAppDir(this);
                    if (path != null) {
                        Optional<Integer> optional = selectedPositions.stream().filter(position -> fileAdapter.getItem(position).getValue().getFileDir().contains(path)).findAny();
                        if (optional.isPresent()) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                            builder.title(R.string.warning);
                            builder.content(R.string.delete_no_permission_warning);
                            builder.positiveText(R.string.ok);
                            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            return;
                        }
                    }
                }
                // A single file is shared by its type: an image directly, a video through
                // transcoding.
                if (selectedPositions.size() == 1) {
                    if (fileAdapter.getItem(selectedPositions.get(0)).getValue().getFileType() == 0) {
                        shareImages();
                    } else {
                        shareVideo();
                    }
                    break;
                }
                // Rules for several files: more than 9 photos alone, only videos, or photos mixed
                // with videos each give a toast. For example, 3 photos and 1 video give videoCount
                // 1, which is not 4 and not 0, so the mixed-content toast is shown.
                int videoCount = 0;
                for (int i = 0; i < selectedPositions.size(); i++) {
                    if (fileAdapter.getItem(selectedPositions.get(i)).getValue().getFileType() == 1) {
                        videoCount++;
                    }
                }
                if (videoCount == 0 && selectedPositions.size() > 9) {
                    ToastUtils.showToastById(R.string.share_more_than_9_photos);
                    return;
                }

                if (videoCount == selectedPositions.size()) {
                    ToastUtils.showToastById(R.string.share_more_than_1_video);
                    return;
                }

                if (videoCount != 0) {
                    ToastUtils.showToastById(R.string.share_photo_and_video_at_a_time);
                } else {
                    shareImages();
                }
                break;
        }
    }

    private void shareImages() {
        // On Android 7.0 and later, each image is inserted into MediaStore and the returned
        // content URI is shared with read permission granted. Older versions share plain file
        // URIs. setFlags replaces any flags the intent already had.
        ArrayList<Uri> uriList = new ArrayList<>();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            for (int i = 0; i < selectedPositions.size(); i++) {
                LoadImage loadImage = fileAdapter.getItem(selectedPositions.get(i)).getValue();
                String path = loadImage.getFileDir();
                Uri uri = null;
                try {
                    uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                            path, loadImage.getFileName(), null));
                } catch (Exception e) {
                }
                uriList.add(uri);
            }
        } else {
            for (int i = 0; i < selectedPositions.size(); i++) {
                String path = fileAdapter.getItem(selectedPositions.get(i)).getValue().getFileDir();
                uriList.add(Uri.fromFile(new File(path)));
            }
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent,"Share to"));
    }

    private void shareVideo() {
        // Only the first selected position is used. An existing .mp4 beside the .avi is shared
        // directly. Otherwise the video is transcoded first and shared from onCompleted.
        ArrayList<Uri> uriList = new ArrayList<>();
        String path = fileAdapter.getItem(selectedPositions.get(0)).getValue().getFileDir();
        String targetPath = "";
        if (path != null && path.toLowerCase().endsWith(".avi")) {
            // Example: /x/clip.avi gives /x/clip.mp4.
            targetPath = path.substring(0, path.length() - 4) + ".mp4";
        }

        File file = new File(targetPath);
        if (file.exists()) {
            shareVideoFile(targetPath);
        } else {
            showProgressDialog();
            transcodeVideo(path, targetPath);
        }
    }

    private void confirmDelete() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.warning);
        builder.content(R.string.delete_warning);
        builder.positiveText(R.string.yes);
        builder.negativeText(R.string.no);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                LogUtils.debug("[FileManagerActivity] click delete");
                // The handler's 573 case runs deleteSelectedFiles.
                handler.sendEmptyMessage(573);
            }
        });
        builder.show();
    }

    private MediaFormat createAudioFormat() {
        // Target audio: AAC, 44100 Hz, 2 channels, 128 kbps.
        final MediaFormat newFormat = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC,
                44100,
                2);
        newFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        return newFormat;
    }

    private MediaFormat createVideoFormat() {
        // Target video: H.264 at 1280x720, 2 Mbps, 30 fps, with a key frame every 5 seconds.
        final MediaFormat newFormat = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC,
                1280,
                720);
        newFormat.setInteger(MediaFormat.KEY_BIT_RATE, 2000000);
        newFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        newFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        return newFormat;
    }

    /**
     * The context must be an Activity, because the cast to turn off the transition animation
     * throws otherwise.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FileManagerActivity.class);
        context.startActivity(starter);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Runs one LiTr job from the source file to targetPath with the formats above, passing null as
     * the last argument.
     */
    public void transcodeVideo(String oriPath, String targetPath) {
        Uri source = Uri.fromFile(new File(oriPath));
        Uri target = Uri.fromFile(new File(targetPath));
        MediaTransformer transcoder = new MediaTransformer(getApplicationContext());
        transcoder.transform("transcode_job_id",
                source,
                targetPath,
                createVideoFormat(),
                createAudioFormat(),
                new TransformationListener() {
                    @Override
                    public void onCompleted(@NonNull String id, @Nullable List<com.linkedin.android.litr.analytics.TrackTransformationInfo> failureErrors) {
                        // The dialog shown by shareVideo is closed before the finished file is
                        // shared.
                        dismissProgressDialog();
                        LogUtils.debug("Transformation completed");
                        shareVideoFile(targetPath);
                    }

                    @Override
                    public void onError(@NonNull String id, @Nullable Throwable cause, @Nullable List<com.linkedin.android.litr.analytics.TrackTransformationInfo> failureErrors) {
                        LogUtils.debug("Transformation error: " + cause);
                        // The failed job's target would be shared as it is at the next tap.
                        new File(targetPath).delete();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onCancelled(@NonNull String id, @Nullable List<com.linkedin.android.litr.analytics.TrackTransformationInfo> failureErrors) {
                        // Cancellation only logs, and the progress dialog is left as it is.
                        LogUtils.debug("Transformation cancelled");
                    }

                    @Override
                    public void onStarted(@NonNull String id) {
                        LogUtils.debug("Transformation started");
                    }

                    @Override
                    public void onProgress(@NonNull String id, float progress) {
                        LogUtils.debug("Transformation progress: " + progress);
                    }
                }, null);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the exit animation, matching start.
        overridePendingTransition(0, 0);
    }

    public void shareVideoFile(String path) {
        // The authority must match a FileProvider declared for this package. getUriForFile throws
        // IllegalArgumentException for a path its configured paths do not cover.
        Uri uri = FileProvider.getUriForFile(
                this,
                getApplicationContext().getPackageName() + ".fileProvider",
                new File(path));

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("video/*");
        startActivity(Intent.createChooser(intent,"Share to"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber registers twice, so registration is checked on
        // every resume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (firstResume) {
            firstResume = false;
        } else {
            // Later resumes reload the listing so files changed elsewhere appear. The adapter then
            // gets the rebuilt list.
            loadFiles();
            fileAdapter.setNewData(items);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen always ends edit mode and clears the selection and the choose icon.
        setEditMode(false);
        selectedPositions.clear();
        fileAdapter.setSelectedPositions(selectedPositions);
        fileAdapter.notifyDataSetChanged();
        mBtnChoose.setBackgroundResource(R.drawable.ic_select_none);
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first and closes the screen only when not editing.
        if (editMode) {
            setEditMode(!editMode);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                // Each returned path is matched to the file entry with that path, not to the
                // section header that shares the first file's data.
                ArrayList<String> deletePaths = data.getStringArrayListExtra("ResultGalleryDeleteData");
                final List<Integer> positionsToRemove = new ArrayList<>();

                for (String path : deletePaths) {
                    for (int i = 0; i < fileAdapter.getData().size(); i++) {
                        if (fileAdapter.getData().get(i).getItemType() == 3 && fileAdapter.getData().get(i).getValue().getFileDir().equals(path)) {
                            positionsToRemove.add(i);
                            break;
                        }
                    }
                }

                // Removed from the highest position down so earlier removals do not shift later
                // targets.
                Collections.sort(positionsToRemove, new ReverseIntegerComparator());
                for (int i = 0; i < positionsToRemove.size(); i++) {
                    fileAdapter.remove(positionsToRemove.get(i));
                }
                // Headers whose files were all deleted in the gallery are dropped.
                removeEmptySections();
                break;
        }
    }

    // Sorts descending so items can be removed by position from the end first
    private class ReverseIntegerComparator implements Comparator<Integer> {

        @Override
        public int compare(Integer o1, Integer o2) {
            // Example: [2, 7, 4] sorts to [7, 4, 2]. Positions are non-negative, so o2 - o1 cannot
            // overflow.
            return o2-o1;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlarmEvent event) {
        // Runs on the main thread. Only event type 4 is handled, closing the navigation drawer;
        // other types are ignored.
        switch (event.eventType) {
            case 4:
                closeDrawer();
                break;
        }
    }
}
