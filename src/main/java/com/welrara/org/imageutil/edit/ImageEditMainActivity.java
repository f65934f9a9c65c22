/*
 * An activity for reviewing and editing the images held in the shared ImageMoreEditValue list
 * selectEditModelListEditAche. A Gallery shows one thumbnail per model plus a trailing extra slot,
 * and the selected model is shown large in imageView. Thumbnails are drawn by showSmallImg, which
 * loads, scales and caches each bitmap by position; showImg only reads that cache, so a large
 * image appears only after its thumbnail has been bound. The buttons rotate by 90 degrees, move or
 * clear the single "top" mark, or open ImageCropActivity, whose result replaces the cached bitmap
 * and merges into the model. The title buttons either step back or confirm, then broadcast to the
 * caller and close.
 */
package com.welrara.org.imageutil.edit;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.BaseActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcImageUtil;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.circle.util.StatusBarCompat;
import com.welrara.org.base.circle.view.imageview.CcScaleImageView;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.imageutil.edit.model.EditModel;
import com.welrara.org.imageutil.edit.util.ImageCropActivity;

public class ImageEditMainActivity extends BaseActivity {

    TextView titleleft;
    TextView titletext;
    TextView titleright;
    TextView photoTop;
    TextView photocropper;
    TextView phototurn;

    ImageView imageView;
    RelativeLayout imageLinear;
    Gallery gallery;
    ImageAdapter imageAdapter;
    LinearLayout allbg;
    // 默认选中的图片
    int defaultPicPosition = 0;
    //置顶是指哪一张
    int isTop = -1;

    String returnName;
    String className;
    Drawable drawableNo;
    Drawable drawableYes;

    /**
     * Shared singleton; every read and write of the model list and the top mark in this screen
     * goes through it.
     */
    ImageMoreEditValue imageMoreEditValue = ImageMoreEditValue.getInstance();

    /**
     * Keyed by gallery position as a string, such as "0" or "1". Values are scaled, unrotated
     * bitmaps, and rotation is applied each time a bitmap is shown.
     */
    LruCache<String, Bitmap> bitmapList;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_edit_image_main);
        StatusBarCompat.compatByColorId(this, R.color.window_bg);
    }


    @Override
    public void initView() {
        titleleft = (TextView) findViewById(R.id.title_left);
        titleleft.setOnClickListener(new OnTitleClick());
        titletext = (TextView) findViewById(R.id.title_text);
        titleright = (TextView) findViewById(R.id.title_right);
        titleright.setOnClickListener(new OnTitleClick());
        imageView = (ImageView) findViewById(R.id.imageView);
        imageLinear = (RelativeLayout) findViewById(R.id.imageLinear);

        phototurn = (TextView) findViewById(R.id.photo_turn);
        phototurn.setOnClickListener(new onBtnClick());

        photoTop = (TextView) findViewById(R.id.photo_top);
        photoTop.setOnClickListener(new onBtnClick());

        photocropper = (TextView) findViewById(R.id.photo_cropper);
        photocropper.setOnClickListener(new onBtnClick());

        gallery = (Gallery) findViewById(R.id.gallery);
        allbg = (LinearLayout) findViewById(R.id.all_bg);
        CcViewUtil.scaleContentView(allbg);
        drawableNo = getResources().getDrawable(R.mipmap.icon_image_no);
        drawableYes = getResources().getDrawable(R.mipmap.icon_image_yes);

        //得到可用内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // sizeOf below counts bytes, so the limit is an eighth of the heap in bytes; for example,
        // a 256 MB heap gives a 32 MB cache.
        int cacheSize = maxMemory / 8;

        bitmapList = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public void getData() {
        setGrallery();
    }

    private void setGrallery() {
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Selecting the trailing slot (position equal to size) moves the selection back to
                // the previous real image, so the large view never shows that slot.
                int size = imageMoreEditValue.selectEditModelListEditAche.size();
                if (size > 0 && position < size) {
                    setImageView();
                } else {
                    gallery.setSelection(position - 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        imageAdapter = new ImageAdapter(this);
        gallery.setAdapter(imageAdapter);
        // The start position comes from the launching intent and defaults to 0.
        gallery.setSelection(defaultPicPosition);
    }

    private void setImageView() {
        showImg(imageAdapter.getItem(gallery.getSelectedItemPosition()), imageView);
        // The top icon shows "yes" only when the selected position equals isTop; any other
        // position shows "no".
        if (gallery.getSelectedItemPosition() != isTop) {
            drawableNo.setBounds(0, 0, drawableNo.getMinimumWidth(), drawableNo.getMinimumHeight());
            photoTop.setCompoundDrawables(drawableNo, null, null, null);
        } else {
            isTop = gallery.getSelectedItemPosition();
            drawableYes.setBounds(0, 0, drawableYes.getMinimumWidth(), drawableYes.getMinimumHeight());
            photoTop.setCompoundDrawables(drawableYes, null, null, null);
        }
    }

    /**
     * 大图显示
     *
     * @param model
     * @param imageView
     */
    private void showImg(EditModel model, ImageView imageView) {
        int selectedPosition = gallery.getSelectedItemPosition();
        Bitmap bitmap = bitmapList.get("" + selectedPosition);
        /*##  当前已是裁剪以后的图片啦，裁剪了再旋转  ######*/
        if (model.isCut) {
            if (model.cutRote != 0) {
                bitmap = CcImageUtil.rotateBitmap(bitmap, model.cutRote, false);
            }
        }
        /*##  当前还是裁剪以前的图片啦  ######*/
        else {
            if (model.rote != 0) {
                bitmap = CcImageUtil.rotateBitmap(bitmap, model.rote, false);
            }
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * gallery中显示
     *
     * @param model
     * @param imageView
     */
    private void showSmallImg(EditModel model, ImageView imageView, int position) {
        Bitmap bitmap = bitmapList.get("" + position);
        if (bitmap == null) {
			/*##  当前已是裁剪以后的图片啦，裁剪了再旋转  ######*/
            if (model.isCut) {
                bitmap = CcImageUtil.readBitmap(model.picCutPath);
            }
			/*##  当前还是裁剪以前的图片啦  ######*/
            else {
                bitmap = CcImageUtil.readBitmap(model.picPath);
            }
            bitmap = CcImageUtil.getBitmapByScreen(bitmap, screenWidth, screenWidth, true);
            bitmapList.put("" + position, bitmap);
        }
        if (model.isCut) {
            if (model.cutRote != 0) {
                bitmap = CcImageUtil.rotateBitmap(bitmap, model.cutRote, false);
            }
        }
		/*##  当前还是裁剪以前的图片啦  ######*/
        else {
            if (model.rote != 0) {
                bitmap = CcImageUtil.rotateBitmap(bitmap, model.rote, false);
            }
        }
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void initDefaultData(Intent intent) {
        returnName = intent.getStringExtra("returnName");
        className = intent.getStringExtra("className");
        // returnName becomes the broadcast action sent on confirm and is passed on to the chooser;
        // className decides whether a "finish" broadcast is also sent.
        defaultPicPosition = intent.getIntExtra("defaultPicPosition", 0);
        isTop = imageMoreEditValue.getTop();
        // With no top mark set, the first image becomes top. The list must therefore hold at least
        // one model, or get(0) fails.
        if (isTop == -1) {
            isTop = 0;
        }
        imageMoreEditValue.selectEditModelListEditAche.get(isTop).isTop = true;
    }

    private void initTop() {
        if (isTop == defaultPicPosition) {
            drawableYes.setBounds(0, 0, drawableYes.getMinimumWidth(), drawableYes.getMinimumHeight());
            photoTop.setCompoundDrawables(drawableYes, null, null, null);
        } else {
            drawableNo.setBounds(0, 0, drawableNo.getMinimumWidth(), drawableNo.getMinimumHeight());
            photoTop.setCompoundDrawables(drawableNo, null, null, null);
        }
    }

    @Override
    public void registerReceivers() {
        // On a "refreshEdit" broadcast the adapter is rebuilt, so the gallery picks up list
        // changes made on another screen. The work runs from a Handler created in onReceived,
        // which binds to that thread's looper.
        addReceivers("refreshEdit", new CcBroadcastReceiver() {

            @Override
            public void onReceived(Context context, Intent arg1, Message msg) {
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        imageAdapter = new ImageAdapter(ImageEditMainActivity.this);
                        gallery.setAdapter(imageAdapter);
                    }
                }.sendMessage(msg);
            }
        });
    }

    @Override
    public void doAction() {

    }

    @Override
    public void onBackPressed() {
        goBack();
    }


    @Override
    @TargetApi(17)
    public void finish() {
        // Because sizeOf counts bytes, a limit of 9 evicts every cached bitmap larger than 9 bytes
        // before the activity closes.
        bitmapList.trimToSize(9);
        super.finish();
    }

    private void goBack() {
        // Lets the shared value run its back step on the model list before the screen closes.
        imageMoreEditValue.editBack();
        finish();
    }

    /**
     * result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 carries the edited model and the position sent at launch. If the old or
        // the new model is cut, the displayed file has changed, so the bitmap is reloaded and
        // re-cached. Otherwise only the rotation differs, and that is applied at display time. The
        // cache key uses the current selection, which matches the position because the launch
        // passed gallery.getSelectedItemPosition().
        if (resultCode == 100) {
            EditModel editModel = (EditModel) data.getSerializableExtra("editModel");
            int position = data.getIntExtra("position", 0);
            EditModel editModelOld = imageMoreEditValue.selectEditModelListEditAche.get(position);
            int selectedPosition = gallery.getSelectedItemPosition();
            if (editModelOld.isCut || editModel.isCut) {
                Bitmap bitmap;
				/*##  当前已是裁剪以后的图片啦，裁剪了再旋转  ######*/
                if (editModel.isCut) {
                    bitmap = CcImageUtil.readBitmap(editModel.picCutPath);
                }
				/*##  当前还是裁剪以前的图片啦  ######*/
                else {
                    bitmap = CcImageUtil.readBitmap(editModel.picPath);
                }
                bitmap = CcImageUtil.getBitmapByScreen(bitmap, screenWidth, screenWidth, true);
                bitmapList.put("" + selectedPosition, bitmap);
            }

            // Merges the returned model into the existing list entry rather than replacing the
            // object. The adapter is then rebuilt and the selection restored so thumbnails and the
            // large view redraw.
            imageMoreEditValue.selectEditModelListEditAche.get(position).edit(editModel);
            imageAdapter = new ImageAdapter(this);
            gallery.setAdapter(imageAdapter);
            gallery.setSelection(position);
        }
    }

    class onBtnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.photo_turn:
                    imageAdapter.rote();
                    break;
                case R.id.photo_top:
                    // Tapping top on the current top image clears the mark; on any other image it
                    // moves the mark there.
                    if (gallery.getSelectedItemPosition() == isTop) {
                        isTop = -1;
                        imageMoreEditValue.selectEditModelListEditAche.get(gallery.getSelectedItemPosition()).isTop = false;
                        drawableNo.setBounds(0, 0, drawableNo.getMinimumWidth(), drawableNo.getMinimumHeight());
                        photoTop.setCompoundDrawables(drawableNo, null, null, null);
                    } else {
                        // Clears the old mark only when one exists, so -1 is never used as a list
                        // index.
                        if (isTop != -1) {
                            imageMoreEditValue.selectEditModelListEditAche.get(isTop).isTop = false;
                        }
                        isTop = gallery.getSelectedItemPosition();
                        imageMoreEditValue.selectEditModelListEditAche.get(isTop).isTop = true;
                        drawableYes.setBounds(0, 0, drawableYes.getMinimumWidth(), drawableYes.getMinimumHeight());
                        photoTop.setCompoundDrawables(drawableYes, null, null, null);
                    }
                    break;
                case R.id.photo_cropper:
                    int size = imageMoreEditValue.selectEditModelListEditAche.size();
                    int position = gallery.getSelectedItemPosition();
                    //加号
                    if (size < imageMoreEditValue.MAX && position == size) {
                        position--;
                    }
                    Intent intent = new Intent(ImageEditMainActivity.this, ImageCropActivity.class);
                    intent.putExtra("editModel", imageMoreEditValue.selectEditModelListEditAche.get(position));
                    intent.putExtra("position", gallery.getSelectedItemPosition());
                    startActivityForResult(intent, 0);
                    break;
                default:
                    break;
            }
        }
    }

    class OnTitleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    goBack();
                    break;
                case R.id.title_right:
                    // Confirm: the shared value commits the edits, and the returnName broadcast
                    // tells the caller to refresh. The extra "finish" broadcast goes out only when
                    // this screen was opened from ImageMoreEditChooseActivity. className must be
                    // present in the launching intent.
                    imageMoreEditValue.editSure();
                    sendBroadcast(new Intent(returnName));
                    if (className.equals(ImageMoreEditChooseActivity.class.getName())) {
                        sendBroadcast(new Intent("finish"));
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The gallery adapter reads the shared list directly; the one extra position at the end is the
     * add slot.
     */
    public class ImageAdapter extends CcBaseAdapter<EditModel> {
        int width;
        int height;

        public ImageAdapter(Context context) {
            super(context, R.layout.item_image_gird_defaut, CommomUtil.getIns(context));
            // Each thumbnail is square, 146 units scaled by CcViewUtil.
            width = height = CcViewUtil.scaleValue(context, 146.0F);
        }

        @Override
        public EditModel getItem(int position) {
            int size = imageMoreEditValue.selectEditModelListEditAche.size();
            // Returns null for the trailing slot or an empty list; convert treats null as that
            // slot.
            return size > 0 && position < size ? imageMoreEditValue.selectEditModelListEditAche.get(position) : null;
        }

        @Override
        public int getCount() {
            // Always one more than the list size, to hold the add slot.
            return imageMoreEditValue.selectEditModelListEditAche.size() + 1;
        }

        public void rote() {
            // Ignores the trailing slot. Otherwise it adds 90 degrees to the model, then refreshes
            // the large view and the thumbnails.
            if (!(gallery.getSelectedItemPosition() == imageMoreEditValue.selectEditModelListEditAche.size())) {
                imageMoreEditValue.selectEditModelListEditAche.get(gallery.getSelectedItemPosition()).addRoteBy(90);
                setImageView();
                notifyDataSetChanged();
            }
        }

        @Override
        public void convert(CcViewHolder helper, final EditModel item) {
            CcScaleImageView imageView = helper.getView(R.id.imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageWidth(width);
            imageView.setImageHeight(height);

            // getCount() - 1 equals the list size. Below MAX the slot shows the plus icon; at
            // exactly MAX it is hidden, because no more images may be added.
            if (item == null && getCount() - 1 < imageMoreEditValue.MAX) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.pic_add);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the chooser from edit mode, passing this screen's returnName and
                        // class name so the chooser knows where it was started from.
                        imageMoreEditValue.editToChoose();
                        Intent intent = new Intent(ImageEditMainActivity.this, ImageMoreEditChooseFromEditActivity.class);
                        intent.putExtra("returnName", returnName);
                        intent.putExtra("className", ImageEditMainActivity.class.getName());
                        startActivity(intent);
                    }
                });
            } else if (item == null && getCount() - 1 == imageMoreEditValue.MAX) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                // The adapter position doubles as the cache key, matching the gallery positions
                // that showImg and onActivityResult use.
                showSmallImg(item, helper.getView(R.id.imageView), helper.getPosition());
            }
        }
    }

}
