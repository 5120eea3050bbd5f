/*
 * Full-screen viewer for the app's jpg and avi media files, pairing a ViewPager of large pages
 * with a horizontal thumbnail strip that can be shown or hidden. loadImages builds one list that
 * wraps the media items with a header item in front and a footer item at the end. Both adapters
 * read that list, so a pager page index is always the adapter position minus one. Paging, tapping
 * a thumbnail and scrolling the strip each move the other view and update the "n/total" title. The
 * current item can be deleted from the menu, and the paths of deleted files go back to the caller
 * as the activity result when it finishes.
 */
package com.dalverix.mvms.ui.fileManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.dl7.recycler.BaseQuickAdapter;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.GalleryAdapter;
import com.dalverix.mvms.adapter.wrapper.TypedItem;
import com.dalverix.mvms.local.bean.LoadImage;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.MediaStoreUtils;
import com.dalverix.mvms.utils.StorageUtils;
import com.dalverix.mvms.widget.GalleryRecycleView;
import com.dalverix.mvms.widget.PhotoViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class GalleryActivity extends BaseActivity {

    //当前显示列表
    private boolean galleryShown = false;
    /**
     * Intent extra key that carries the path of the file to open first.
     */
    private static final String gallery_file_path = "file_dir";
    /**
     * Grows with each successful delete and is returned in finish, and only if it is non-empty.
     */
    private ArrayList<String> deletedFiles = new ArrayList<>();
    /**
     * Adapter position, not pager page: 1 is the first media item because position 0 is the
     * header.
     */
    private int currentPosition = 0;
    private int highlightedPosition=0;
    private List<TypedItem<LoadImage>> imageList = new ArrayList<>();
    private GalleryAdapter adapter;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.toolbar_title) TextView mTitle;
    @BindView(R.id.rv_gallery) GalleryRecycleView mRVGallery;
    @BindView(R.id.iv_switch) ImageView mIVSwitch;
    @BindView((R.id.view_pager_file_manager)) PhotoViewPager mViewPager;


    PagerAdapter pagerAdapter =new PagerAdapter() {
        @Override
        public int getCount() {
            // Leaves out the header and footer items, so a list [header, a, b, c, footer] gives
            // three pages.
            return adapter.getItemCount()-2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and added to the container below, which is the view
            // instantiateItem must hand back.
            final FrameLayout itemView = (FrameLayout) LayoutInflater.from(GalleryActivity.this).inflate(R.layout.layout_gallery_item, null);
            PhotoView photoView = itemView.findViewById(R.id.photo_view);
            // Page 0 maps to adapter position 1, skipping the header item.
            final LoadImage image = adapter.getItem(position+1).getValue();
            // fileType 1 marks an avi video; only videos get the play button, which opens the
            // recording player for that file.
            if (image.getFileType()==1){
                ImageView ivPlay = itemView.findViewById(R.id.iv_play);
                ivPlay.setVisibility(View.VISIBLE);
                ivPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordPlayerActivity.start(GalleryActivity.this, image.getFileDir());
                    }
                });
            }
            if (image.getFileType()==1){
                // Videos show their stored thumbnail image, not the video file itself.
                Glide.with(GalleryActivity.this).load(StorageUtils.getVideoThumbPath(GalleryActivity.this, image.getFileDir())).into(photoView);
            }else {
                Glide.with(GalleryActivity.this).load(image.getFileDir()).into(photoView);
            }
            container.addView(itemView);
            return itemView;
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so pages
            // after a deleted item shift correctly.
            return POSITION_NONE;
        }
    };

    /**
     * Deletes the item at currentPosition from disk, from the media store and from both adapters.
     * currentPosition is left unchanged, so afterwards it points at the item that followed.
     * Example: deleting a from [header, a, b, c, footer] at position 1 leaves b at 1 and the title
     * "1/2".
     */
    private void deleteCurrentImage(){
        LoadImage image = adapter.getItem(currentPosition).getValue();
        // On Android 11 and later, a file whose path contains the app's external storage directory
        // is not deleted: the method shows a warning dialog and returns with nothing changed.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            String appDir = StorageUtils.getExternalStorageAppDir(this);
            if (appDir !=null && image.getFileDir().contains(appDir)){
                MaterialDialog.Builder build = new MaterialDialog.Builder(GalleryActivity.this);
                build.title(R.string.warning);
                build.content(R.string.delete_no_permission_warning);
                build.positiveText(R.string.ok);
                build.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                build.show();
                return;
            }
        }

        File file = new File(image.getFileDir());
        if (file.isFile() && file.exists()) {
            file.delete();
        }
        // For a video, the thumbnail file and its media-store entry are removed as well, then the
        // video's own entry.
        if (image.getFileType()==1){
            File dir = new File(StorageUtils.getVideoThumbPath(this, image.getFileDir()));
            if (dir.isFile() && dir.exists()) {
                dir.delete();
                MediaStoreUtils.deleteImageFromMediaStore(GalleryActivity.this, dir.getPath());
            }
            MediaStoreUtils.deleteVideoFromMediaStore(GalleryActivity.this, file.getPath());
        }else {
            MediaStoreUtils.deleteImageFromMediaStore(GalleryActivity.this, file.getPath());
        }
        adapter.remove(currentPosition);
        deletedFiles.add(image.getFileDir());
        // A count of two or less means only the header and footer remain, so the viewer closes and
        // finish returns the deleted paths.
        if (adapter.getItemCount()<=2){
            finish();
        }else {
            adapter.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
            updateTitle(currentPosition);
        }

    }
    /**
     * Opens the viewer for a result. fileDir picks the starting item, and the result carries the
     * deleted paths when any were deleted.
     */
    public static void start(Activity context, String fileDir, int requestCode) {
        Intent starter = new Intent(context, GalleryActivity.class);
        starter.putExtra(gallery_file_path, fileDir);
        context.startActivityForResult(starter, requestCode);
    }

    /**
     * Builds imageList from the media files in the order returned. When the first file with an
     * extension is seen, a header item (type 2) is added first; it holds that file as an image
     * even if it is neither jpg nor avi. Each jpg (fileType 0) and each avi (fileType 1) then
     * becomes a type 3 item. A footer (type 2) repeats the last media item. If no jpg or avi is
     * found, image stays null and no footer is added.
     */
    private void loadImages(){
        File[] files = StorageUtils.getMediaFiles(this);
        if (files==null){
            return;
        }
        int positionIndex = 0;
        LoadImage image=null;
        for (File file : files) {
            String fileName = file.getName();
            int end = fileName.lastIndexOf(".");
            // Names with no dot, or whose only dot is the first character, give end <= 0 and are
            // skipped.
            if (end>0){
                if (positionIndex==0){//加头
                    imageList.add(new TypedItem<>(new LoadImage(file.getPath(),0, fileName), 2, ""));
                    positionIndex++;
                }

                String fileFormat = fileName.substring(end+1, fileName.length());
                if ("jpg".equals(fileFormat)){
                    image = new LoadImage(file.getPath(),0, fileName);
                    imageList.add(new TypedItem<>(image,3,image.getTimeId()));
                }else if ("avi".equals(fileFormat)){
                    image = new LoadImage(file.getPath(),1, fileName);
                    imageList.add(new TypedItem<>(image,3,image.getTimeId() ));
                }
            }
        }
        if (image!=null){
            imageList.add(new TypedItem<>(image,2,image.getTimeId())); // 加尾
        }
    }

    /**
     * The strip's scroll and highlight are posted so they run after pending layout, while the
     * pager moves at once to the page matching this adapter position.
     */
    private void scrollToPosition(final int position){
        mRVGallery.post(new Runnable() {
            @Override
            public void run() {
                mRVGallery.smoothScrollToPosition(position);
                highlightItem(position);
            }
        });
        mViewPager.setCurrentItem(position-1);
    }

    /**
     * Enlarges the thumbnail at position to 1.1x and resets the previous one to 1.0x. Views that
     * are not laid out come back null and are skipped. If position equals highlightedPosition, the
     * reset runs first and that view ends at 1.1x.
     */
    private void highlightItem(int position){
        View view1 = adapter.getViewByPosition(highlightedPosition, R.id.iv_gallery_item);
        if (view1 !=null){
            view1.setScaleX(1.0f);
            view1.setScaleY(1.0f);
        }

        View view = adapter.getViewByPosition(position, R.id.iv_gallery_item);
        if (view !=null){
            view.setScaleX(1.1f);
            view.setScaleY(1.1f);
        }

        highlightedPosition = position;
    }

    /**
     * Expects an adapter position and also stores it as currentPosition; the total excludes the
     * header and footer. Example: position 2 with five items shows "2/3".
     */
    private void updateTitle(int position){
        String title = position+"/"+(adapter.getItemCount()-2);
        mTitle.setText(title);
        currentPosition=position;
    }

    /**
     * Deletion runs only when the positive button is chosen; the negative button just closes the
     * dialog.
     */
    private void confirmDelete(){
        MaterialDialog.Builder build = new MaterialDialog.Builder(this);
        build.title(R.string.warning);
        build.content(R.string.delete_warning);
        build.positiveText(R.string.yes);
        build.negativeText(R.string.no);
        build.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                deleteCurrentImage();
            }
        });
        build.show();

    }




    @Override
    public void finish() {
        // With no deletions the result is left as it was, which by Android default is
        // RESULT_CANCELED.
        if (deletedFiles.size()>0){
            Intent dataIntent = new Intent();
            dataIntent.putStringArrayListExtra("ResultGalleryDeleteData", deletedFiles);
            setResult(RESULT_OK, dataIntent);
        }
        super.finish();
    }

    @OnClick({R.id.iv_switch})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_switch) {
            // On showing the strip, scrollToPosition first jumps it to the current item without
            // animation, then the posted smooth scroll highlights that item.
            if (!galleryShown) {
                galleryShown = true;
                mRVGallery.setVisibility(View.VISIBLE);
                mIVSwitch.setImageResource(R.drawable.ic_hide_gallery);
                mRVGallery.scrollToPosition(currentPosition);
                scrollToPosition(currentPosition);
            } else {
                galleryShown = false;
                mRVGallery.setVisibility(View.GONE);
                mIVSwitch.setImageResource(R.drawable.ic_show_gallery);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The menu item asks for confirmation before anything is deleted.
        if (id == R.id.menu_gallery) {
            confirmDelete();
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // The initial title text is replaced by updateTitle when the requested file is found among
        // the items.
        setupToolbar(mToolbar, true,"1/23");
        // The list must be filled before the adapter is built from it.
        loadImages();
        adapter = new GalleryAdapter(this, imageList);
        mRVGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter.onAttachedToRecyclerView(mRVGallery);
        adapter.notifyDataSetChanged();
        // Has to run before setAdapter, because RecyclerView rejects a change to stable ids once
        // the adapter has observers.
        adapter.setHasStableIds(true);
        mRVGallery.setAdapter(adapter);
        adapter.setGalleryView(mRVGallery);
        adapter.bindToRecyclerView(mRVGallery);
        mRVGallery.addOnItemTouchListener(new com.dl7.recycler.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is an adapter position, which is the same index space scrollToPosition
                // expects.
                scrollToPosition(position);
            }
        });

        mRVGallery.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int currentState = RecyclerView.SCROLL_STATE_IDLE;
            // Starting previousState as dragging lets an onScrolled that comes before any state
            // change still be handled.
            int previousState = RecyclerView.SCROLL_STATE_DRAGGING;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                previousState = currentState;
                currentState = newState;

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滚动刚停止时不处理
                if (currentState != RecyclerView.SCROLL_STATE_IDLE || previousState == RecyclerView.SCROLL_STATE_IDLE) {
                    int count = mRVGallery.getChildCount();
                    // 当前中心点
                    int newLocalCurrent = mRVGallery.getRootView().getLeft() + mRVGallery.getRootView().getWidth() / 2;
                    // 最小距离
                    int minDistance = Integer.MAX_VALUE;
                    for (int i = 0; i < count; i++) {
                        // 计算两个中间位置的距离
                        final View child = mRVGallery.getChildAt(i);
                        int newLocalDistance = Math.abs(newLocalCurrent - (child.getLeft() + child.getWidth() / 2));
                        // 找到距离中心点最近的position
                        if (newLocalDistance < minDistance) {
                            minDistance = newLocalDistance;
                            currentPosition = mRVGallery.getChildAdapterPosition(child);//中间位置
                        }
                    }
                    // Moving the pager fires onPageSelected when the page changes, and that
                    // updates the title.
                    mViewPager.setCurrentItem(currentPosition-1);
                }
            }
        });

        mViewPager.setAdapter(pagerAdapter);
        String imageFileDir = getIntent().getStringExtra(gallery_file_path);
        // Starts at 1 because the header shares its path with the first media item. The loop stops
        // at the first match, so a last item is found before the footer that repeats it. With no
        // match the pager stays on page 0.
        for(int i=1;i<imageList.size();i++){
            if (imageList.get(i).getValue().getFileDir().equals(imageFileDir)){
                mViewPager.setCurrentItem(i-1);
                updateTitle(i);
                break;
            }
        }

        // Added after the initial positioning, so that move does not go through this listener; the
        // explicit updateTitle call covers it.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page index plus one gives the adapter position that the title and the strip use.
                updateTitle(position+1);
                if (galleryShown){
                    mRVGallery.smoothScrollToPosition(position+1);
                    highlightItem(position+1);
                }

            }
        });
    }
}
