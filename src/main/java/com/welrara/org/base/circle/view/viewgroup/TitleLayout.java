/*
 * Wraps a title bar whose child views come from the inflated layout. Callers show and configure
 * only the parts they need through init methods that can be chained. Each init method looks up its
 * child by id on first use and caches it in a public field. It then makes the child visible and
 * applies only the non-zero or non-null arguments, so calling it again updates the same view.
 * Left-side items fall back to finishing the host activity when no listener is given. The two- and
 * three-button center groups share the selectColor/selectedColor fields and initCenterButton,
 * which restyles the group on every click and for the default choice.
 */
package com.welrara.org.base.circle.view.viewgroup;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.circle.util.CcAppUtil;
import com.welrara.org.base.circle.view.edittext.ClearEditText;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * <p>
 *     标题布局
 * </p>
 */
public class TitleLayout extends com.zhy.autolayout.AutoRelativeLayout {

    public static final int MODE1 = 0;

    /**
     * Every child-view field stays null until its init method first finds it by id; later calls
     * reuse the cached reference instead of searching again.
     */
    public ImageView title_left_imageView;
    public ImageView title_center_imageView;
    public ImageView title_right_imageView1;
    public ImageView title_right_imageView2;

    public Button title_left_button;
    public TextView title_center_text;
    public ClearEditText title_center_edit;
    /**
     * Container for the segmented center buttons; both initCenterButtonTwo and
     * initCenterButtonThree make it visible before configuring the buttons inside it.
     */
    public LinearLayout title_center_btn;
    public Button title_center_left_btn;
    public Button title_center_center_btn;
    public Button title_center_right_btn;
    public Button title_right_button1;
    public Button title_right_button2;

    public int mode = MODE1;
    /**
     * Resolved text colors set by the center-button init methods and read by initCenterButton:
     * selectColor goes to every button not chosen and selectedColor to the chosen one. Both stay 0
     * until one of those init methods runs.
     */
    public int selectColor = 0;
    public int selectedColor = 0;

    /**
     * Kept so the init methods can resolve color resource ids through its resources.
     */
    Context context;
    /**
     * Host activity resolved once at construction; every default left-side click handler calls
     * finish on this same instance.
     */
    Activity activity;

    /**
     * Each shorter constructor chains to the three-argument one, so context and activity are set
     * on every construction path.
     */
    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Resolved here rather than on each click, so the default handlers share one activity
        // reference.
        activity = CcAppUtil.scanForActivity(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 设置标题背景
     */
    public void setBackground(int backId){
        // Takes a resource id, so it overloads View.setBackground(Drawable) by parameter type
        // rather than replacing it.
        this.setBackgroundResource(backId);
    }

    /**
     * 设置标题高度
     */
    public void setTitleHeight(int height){
        // Sets only a minimum, so content taller than height can still make the bar taller.
        setMinimumHeight(height);
    }

    /**
     * 设置默认TitleLayout
     */
    public void setDefault(String content){
        // Shows the left image with its layout-defined picture and the default finish handler.
        // Then shows the center text with content, keeping its current color and adding no
        // listener.
        this.initLeftImageView(0,null).initCenterTextView(content,0,null);
    }

    /**
     * 仅设置默认左侧布局
     */
    public void setLeftDefault(){
        // Same left-image setup as setDefault, without touching the center text.
        this.initLeftImageView(0,null);
    }

    /**
     * 初始化左侧图片按钮
     * @param imageId    显示的图片
     * @param listener  回调事件
     * @return 该对象
     */
    public TitleLayout initLeftImageView(int imageId,OnClickListener listener){
        // The lookup runs only while the field is null; it expects the id to exist among this
        // layout's children.
        if(title_left_imageView==null)
            title_left_imageView = (ImageView)findViewById(R.id.title_left_imageView);
        title_left_imageView.setVisibility(VISIBLE);
        // Zero keeps the image set by the layout or by an earlier call.
        if(imageId!=0)
            title_left_imageView.setImageResource(imageId);
        // Without a listener, clicking the image finishes the activity found in the constructor.
        // Either branch replaces any listener set by an earlier call.
        if(listener!=null)
            title_left_imageView.setOnClickListener(listener);
        else{
            title_left_imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        }
        return this;
    }

    /**
     * 初始化左侧文字按钮
     * @param text 显示文字
     * @param backgroundId 背景
     * @param listener  回调事件
     * @return 该对象
     */
    public TitleLayout initLeftButton(String text,int backgroundId,OnClickListener listener){
        if(title_left_button==null)
            title_left_button = (Button)findViewById(R.id.title_left_button);
        title_left_button.setVisibility(VISIBLE);
        // Text is set unconditionally, unlike the background, which is skipped when its id is 0.
        title_left_button.setText(text);
        if(backgroundId!=0)
            title_left_button.setBackgroundResource(backgroundId);
        // As with the left image, a null listener installs a handler that finishes the host
        // activity.
        if(listener!=null)
            title_left_button.setOnClickListener(listener);
        else{
            title_left_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        }
        return this;
    }

    /**
     * 初始化左侧文字按钮
     * @param text 显示文字
     * @param backgroundId 背景
     * @param textColorId 字体颜色ID
     * @param listener  回调事件
     * @return 该对象
     */
    public TitleLayout initLeftButton(String text,int backgroundId,int textColorId,OnClickListener listener){
        // Same steps as the three-argument version, plus an optional text color applied before the
        // listener.
        if(title_left_button==null)
            title_left_button = (Button)findViewById(R.id.title_left_button);
        title_left_button.setVisibility(VISIBLE);
        title_left_button.setText(text);
        if(backgroundId!=0)
            title_left_button.setBackgroundResource(backgroundId);
        // textColorId is a resource id resolved through the context, unlike initCenterTextView,
        // which takes a color value; 0 keeps the current color.
        if(textColorId!=0)
            title_left_button.setTextColor(context.getResources().getColor(textColorId));
        if(listener!=null)
            title_left_button.setOnClickListener(listener);
        else{
            title_left_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        }
        return this;
    }


    /**
     * 初始化中心TextView
     * @param text 文本
     * @param textColor 文字颜色值
     * @param listener  回调事件
     * @return 该对象
     */
    public TitleLayout initCenterTextView(String text,int textColor,OnClickListener listener){
        if(title_center_text==null)
            title_center_text = (TextView)findViewById(R.id.title_center_text);
        title_center_text.setVisibility(VISIBLE);
        title_center_text.setText(text);
        // textColor is a color value, not a resource id; 0 leaves the current color in place.
        if(textColor!=0)
            title_center_text.setTextColor(textColor);
        // Center views get no default action: a null listener leaves any earlier listener
        // untouched.
        if(listener!=null)
            title_center_text.setOnClickListener(listener);
        return this;
    }

    /**
     * 初始化中心ImageView
     * @param imageId 图片
     * @param listener  回调事件
     * @return 该对象
     */
    public TitleLayout initCenterImageView(int imageId,OnClickListener listener){
        // Same lazy lookup and show pattern as the other center views; a zero imageId keeps the
        // existing image.
        if(title_center_imageView==null)
            title_center_imageView = (ImageView)findViewById(R.id.title_center_imageView);
        title_center_imageView.setVisibility(VISIBLE);
        if(imageId!=0)
            title_center_imageView.setImageResource(imageId);
        if(listener!=null)
            title_center_imageView.setOnClickListener(listener);
        return this;
    }

    /**
     * 初始化中心EditText
     * @return 该对象
     */
    public TitleLayout initCenterEditTextView(){
        // Only finds and shows the field; text, hints and listeners are left to the caller through
        // title_center_edit.
        if(title_center_edit==null)
            title_center_edit = (ClearEditText)findViewById(R.id.title_center_edit);
        title_center_edit.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 中间按钮初始化，长度为三
     * @param textArray       文字数组
     * @param selectColorId   未选择颜色ID
     * @param selectedColorId 已选择颜色ID
     * @param defaultSelect   默认选中的按钮下标
     * @param onCenterButtonClick   回调事件
     * @return 该对象
     */
    public TitleLayout initCenterButtonThree(String[] textArray, int selectColorId,int selectedColorId,int defaultSelect, final OnCenterButtonClick onCenterButtonClick){
        // When an id is 0, the defaults are text_t0 for unchosen buttons and text_t2 for the
        // chosen one; initCenterButtonTwo uses the reverse pair.
        selectColor = selectColorId!=0?context.getResources().getColor(selectColorId):context.getResources().getColor(R.color.text_t0);
        selectedColor = selectedColorId!=0?context.getResources().getColor(selectedColorId):context.getResources().getColor(R.color.text_t2);
        if(title_center_btn==null)  title_center_btn = (LinearLayout)findViewById(R.id.title_center_btn);
        title_center_btn.setVisibility(VISIBLE);
        if(title_center_left_btn==null)
            title_center_left_btn = (Button)findViewById(R.id.title_center_left_btn);
        title_center_left_btn.setVisibility(View.VISIBLE);
        // textArray must hold at least three entries, since indices 0, 1 and 2 are read.
        title_center_left_btn.setText(textArray[0]);
        // Each click restyles the group before notifying the callback, so the new selection is
        // already drawn when the callback runs.
        title_center_left_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initCenterButton(0,3);
                // The callback is optional; the index passed is the button's position in the
                // group.
                if(onCenterButtonClick!=null)   onCenterButtonClick.onLeftClick(view,0);
            }
        });
        if(title_center_center_btn==null)   title_center_center_btn = (Button)findViewById(R.id.title_center_center_btn);
        title_center_center_btn.setVisibility(View.VISIBLE);
        title_center_center_btn.setText(textArray[1]);
        title_center_center_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initCenterButton(1,3);
                if(onCenterButtonClick!=null)   onCenterButtonClick.onCenterClick(view,1);
            }
        });
        if(title_center_right_btn==null)    title_center_right_btn = (Button)findViewById(R.id.title_center_right_btn);
        title_center_right_btn.setVisibility(View.VISIBLE);
        title_center_right_btn.setText(textArray[2]);
        title_center_right_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initCenterButton(2,3);
                if(onCenterButtonClick!=null)    onCenterButtonClick.onRightClick(view,2);
            }
        });
        // Applies the initial look; a defaultSelect outside 0 to 2 leaves backgrounds and text
        // colors as they were.
        initCenterButton(defaultSelect,3);
        return this;
    }

    /**
     * 中间按钮初始化，长度为二
     * @param textArray       文字数组
     * @param selectColorId   未选择颜色ID
     * @param selectedColorId 已选择颜色ID
     * @param defaultSelect   默认选中的按钮下标
     * @param onCenterButtonClick   回调事件
     * @return 该对象
     */
    public TitleLayout initCenterButtonTwo(String[] textArray, int selectColorId,int selectedColorId,int defaultSelect, final OnCenterButtonClick onCenterButtonClick){
        // With id 0, the defaults are text_t2 for unchosen buttons and text_t0 for the chosen one,
        // the reverse of initCenterButtonThree.
        selectColor = selectColorId!=0?context.getResources().getColor(selectColorId):context.getResources().getColor(R.color.text_t2);
        selectedColor = selectedColorId!=0?context.getResources().getColor(selectedColorId):context.getResources().getColor(R.color.text_t0);
        if(title_center_btn==null)  title_center_btn = (LinearLayout)findViewById(R.id.title_center_btn);
        title_center_btn.setVisibility(VISIBLE);
        if(title_center_left_btn==null)
            title_center_left_btn = (Button)findViewById(R.id.title_center_left_btn);
        title_center_left_btn.setVisibility(View.VISIBLE);
        // textArray needs at least two entries; index 0 labels the left button and index 1 the
        // right.
        title_center_left_btn.setText(textArray[0]);
        title_center_left_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initCenterButton(0,2);
                if(onCenterButtonClick!=null)   onCenterButtonClick.onLeftClick(view,0);
            }
        });
        // The center button is skipped entirely and keeps whatever visibility it already has; the
        // right button takes position 1 in this mode.
        if(title_center_right_btn==null)    title_center_right_btn = (Button)findViewById(R.id.title_center_right_btn);
        title_center_right_btn.setVisibility(View.VISIBLE);
        title_center_right_btn.setText(textArray[1]);
        title_center_right_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initCenterButton(1,2);
                // In two-button mode the right button reports through onRightClick with index 1;
                // onCenterClick is never called.
                if(onCenterButtonClick!=null)    onCenterButtonClick.onRightClick(view,1);
            }
        });
        // Only 0 or 1 change the look here; any other value leaves the buttons as they are.
        initCenterButton(defaultSelect,2);
        return this;
    }

    /**
     * Restyles the segmented buttons for a group of type buttons, with select as the chosen index.
     * The chosen button gets its _choose background and selectedColor; the others get _nochoose
     * and selectColor. For example, (1,3) gives the center button center_choose with selectedColor
     * and the left and right buttons their _nochoose images with selectColor. It uses the cached
     * button fields, so the matching init method must run first.
     */
    public void initCenterButton(int select , int type){
        switch (type){
            // Two-button mode styles only the left and right buttons; select values other than 0
            // and 1 fall through without changes.
            case 2:
                switch (select){
                    case 0:
                        title_center_left_btn.setBackgroundResource(R.mipmap.left_choose);
                        title_center_right_btn.setBackgroundResource(R.mipmap.right_nochoose);
                        title_center_left_btn.setTextColor(selectedColor);
                        title_center_right_btn.setTextColor(selectColor);
                        break;
                    case 1:
                        title_center_left_btn.setBackgroundResource(R.mipmap.left_nochoose);
                        title_center_right_btn.setBackgroundResource(R.mipmap.right_choose);
                        title_center_left_btn.setTextColor(selectColor);
                        title_center_right_btn.setTextColor(selectedColor);
                        break;
                }
                break;
            // Three-button mode sets all three backgrounds and colors on every call, so no earlier
            // choice lingers.
            case 3:
                switch (select){
                    case 0:
                        title_center_left_btn.setBackgroundResource(R.mipmap.left_choose);
                        title_center_center_btn.setBackgroundResource(R.mipmap.center_nochoose);
                        title_center_right_btn.setBackgroundResource(R.mipmap.right_nochoose);
                        title_center_left_btn.setTextColor(selectedColor);
                        title_center_center_btn.setTextColor(selectColor);
                        title_center_right_btn.setTextColor(selectColor);
                        break;
                    case 1:
                        title_center_center_btn.setBackgroundResource(R.mipmap.center_choose);
                        title_center_left_btn.setBackgroundResource(R.mipmap.left_nochoose);
                        title_center_right_btn.setBackgroundResource(R.mipmap.right_nochoose);
                        title_center_center_btn.setTextColor(selectedColor);
                        title_center_left_btn.setTextColor(selectColor);
                        title_center_right_btn.setTextColor(selectColor);
                        break;
                    case 2:
                        title_center_right_btn.setBackgroundResource(R.mipmap.right_choose);
                        title_center_left_btn.setBackgroundResource(R.mipmap.left_nochoose);
                        title_center_center_btn.setBackgroundResource(R.mipmap.center_nochoose);
                        title_center_right_btn.setTextColor(selectedColor);
                        title_center_left_btn.setTextColor(selectColor);
                        title_center_center_btn.setTextColor(selectColor);
                        break;
                }
                break;
        }
    }

    /**
     * 初始化右侧的IMAGEVIEW1
     * @param imageId 图片
     * @param listener  回调事件
     * @return 该对象
     */
    public TitleLayout initRightImageView1(int imageId,OnClickListener listener){
        // Right-side views have no default listener; null keeps whatever listener an earlier call
        // set.
        if(title_right_imageView1==null)
            title_right_imageView1 = (ImageView)findViewById(R.id.title_right_imageView1);
        title_right_imageView1.setVisibility(VISIBLE);
        if(imageId!=0)
            title_right_imageView1.setImageResource(imageId);
        if(listener!=null)
            title_right_imageView1.setOnClickListener(listener);
        return this;
    }

    /**
     * 初始化右侧的IMAGEVIEW2
     * @param imageId 图片
     * @param listener  回调事件
     * @return 该对象
     */
    public TitleLayout initRightImageView2(int imageId,OnClickListener listener){
        // Mirrors initRightImageView1 for the second right image slot.
        if(title_right_imageView2==null)
            title_right_imageView2 = (ImageView)findViewById(R.id.title_right_imageView2);
        title_right_imageView2.setVisibility(VISIBLE);
        if(imageId!=0)
            title_right_imageView2.setImageResource(imageId);
        if(listener!=null)
            title_right_imageView2.setOnClickListener(listener);
        return this;
    }

    /**
     * 初始化右侧的BUTTON1
     * @param text 显示文本
     * @param backgroundId  背景资源id
     * @param listener  回调事件
     * @return 该对象
     */
    public TitleLayout initRightButton1(String text,int backgroundId,OnClickListener listener){
        // Lookup happens once; text is always replaced, while the background and listener change
        // only when given.
        if(title_right_button1==null) title_right_button1 = (Button)findViewById(R.id.title_right_button1);
        title_right_button1.setVisibility(VISIBLE);
        title_right_button1.setText(text);
        if(backgroundId!=0)
            title_right_button1.setBackgroundResource(backgroundId);
        if(listener!=null)
            title_right_button1.setOnClickListener(listener);
        return this;
    }

    /**
     * 初始化右侧的BUTTON2
     * @param text 显示文本
     * @param backgroundId  背景资源id
     * @param listener  回调事件
     * @return 该对象
     */
    public TitleLayout initRightButton2(String text,int backgroundId,OnClickListener listener){
        // Mirrors initRightButton1 for the second right button slot.
        if(title_right_button2==null) title_right_button2 = (Button)findViewById(R.id.title_right_button2);
        title_right_button2.setVisibility(VISIBLE);
        title_right_button2.setText(text);
        if(backgroundId!=0)
            title_right_button2.setBackgroundResource(backgroundId);
        if(listener!=null)
            title_right_button2.setOnClickListener(listener);
        return this;
    }

    /**
     * 初始化右侧的BUTTON1
     * @param text 显示文本
     * @param backgroundId  背景资源id
     * @param textColorId 字体颜色ID
     * @param listener  回调事件
     * @return 该对象
     */
    public TitleLayout initRightButton1(String text,int backgroundId,int textColorId,OnClickListener listener){
        if(title_right_button1==null) title_right_button1 = (Button)findViewById(R.id.title_right_button1);
        title_right_button1.setVisibility(VISIBLE);
        title_right_button1.setText(text);
        if(backgroundId!=0)
            title_right_button1.setBackgroundResource(backgroundId);
        // A textColorId of 0 keeps the current text color; any other value is resolved as a color
        // resource.
        if(textColorId!=0)
            title_right_button1.setTextColor(context.getResources().getColor(textColorId));
        if(listener!=null)
            title_right_button1.setOnClickListener(listener);
        return this;
    }

    /**
     * 初始化右侧的BUTTON2
     * @param text 显示文本
     * @param backgroundId  背景资源id
     * @param textColorId 字体颜色ID
     * @param listener  回调事件
     * @return 该对象
     */
    public TitleLayout initRightButton2(String text,int backgroundId,int textColorId,OnClickListener listener){
        if(title_right_button2==null) title_right_button2 = (Button)findViewById(R.id.title_right_button2);
        title_right_button2.setVisibility(VISIBLE);
        title_right_button2.setText(text);
        if(backgroundId!=0)
            title_right_button2.setBackgroundResource(backgroundId);
        // Same resource-id color rule as initRightButton1's four-argument form.
        if(textColorId!=0)
            title_right_button2.setTextColor(context.getResources().getColor(textColorId));
        if(listener!=null)
            title_right_button2.setOnClickListener(listener);
        return this;
    }

    /**
     * Center-group callbacks: the method called depends on which button was clicked, and index is
     * its position (right is 1 with two buttons, 2 with three).
     */
    public interface OnCenterButtonClick{
        void onLeftClick(View view, int index);
        void onCenterClick(View view, int index);
        void onRightClick(View view, int index);
    }

}
