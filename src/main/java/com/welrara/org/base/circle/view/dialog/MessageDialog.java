/*
 * A dialog with a title, a message, one button or a pair of buttons, built on DialogBuilder with
 * the default message layout. getIns creates it, or shows it again. The constructor's init
 * inflates and shows it. Chained setters then fill in parts of it, each taking positional varargs.
 * Each setter finds its views in the inflated layout on first use and makes them visible. Button
 * clicks dismiss the dialog first and then call the stored callback. Parts that no setter touches
 * keep whatever visibility the layout gives them.
 */
package com.welrara.org.base.circle.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.button.CcButton;

/**
 * 默认样式dialog
 */
public class MessageDialog extends DialogBuilder {
    /**
     * These view fields start null and are looked up from mDialogView on first use, then reused on
     * later calls.
     */
    TextView dialog_title;
    TextView dialog_msg;
    public CcButton btn_single;
    public LinearLayout linear_double;
    public CcButton btn_double_left;
    public CcButton btn_double_right;

    public MessageDialog(Context context) {
        this(context, R.style.dialog_untran);
    }

    /**
     * init needs layoutId to be set already, as getIns does before it calls this constructor.
     */
    public MessageDialog(Context context, int theme) {
        super(context, theme);

        init(context);
    }
    /**
     * Passing null builds a new dialog and sets the shared static layout first, since the
     * constructor inflates from it; passing an existing one only shows it again.
     */
    public static MessageDialog getIns(Context context,MessageDialog dialog){
        if (dialog == null) {
            layoutId = R.layout.show_dialog_msg_default;
            dialog = new MessageDialog(context, R.style.dialog_untran);
        }else{
            dialog.show();
        }
        return dialog;
    }

    /**
     * The arguments are read by position: 0 is the title text, written through toString when it is
     * not null, and 1 is a color resource id. The color is applied only when its string form is
     * numeric, e.g. an Integer holding R.color.x. Extra arguments are ignored.
     */
    public MessageDialog setDialogTitle(Object ...obj){
        if(dialog_title == null)
            dialog_title = (TextView)mDialogView.findViewById(R.id.dialog_msg_title);
        dialog_title.setVisibility(View.VISIBLE);
        for(int i=0;i<obj.length;i++){
            switch (i){
                case 0:
                    if(obj[0] != null){
                        dialog_title.setText(obj[0].toString());
                    }
                    break;
                case 1:
                    if(CcStringUtil.isNumber(obj[1].toString())){
                        int color = CcStringUtil.toInt(obj[1]);
                        dialog_title.setTextColor(tmpContext.getResources().getColor(color));
                    }
                    break;
            }
        }
        return this;
    }
    /**
     * Takes the same positional arguments as setDialogTitle, but applies them to the message text
     * view.
     */
    public MessageDialog setDialogMsg(Object ...obj){
        if(dialog_msg == null)
            dialog_msg = (TextView)mDialogView.findViewById(R.id.dialog_msg);
        dialog_msg.setVisibility(View.VISIBLE);
        for(int i=0;i<obj.length;i++){
            switch (i){
                case 0:
                    if(obj[0] != null){
                        dialog_msg.setText(obj[0].toString());
                    }
                    break;
                case 1:
                    if(CcStringUtil.isNumber( obj[1].toString())){
                        int color = CcStringUtil.toInt(obj[1]);
                        dialog_msg.setTextColor(tmpContext.getResources().getColor(color));
                    }
                    break;
            }
        }
        return this;
    }
    /**
     * The arguments are read by position: 0 is the label, 1 is a color resource id (checked for
     * null first), and 2 is an OnSingleBtnClick. Calling this again replaces the click listener.
     */
    public MessageDialog setSingleBtn(Object ...obj){
        if(btn_single == null)
            btn_single = (CcButton)mDialogView.findViewById(R.id.btn_single);
        btn_single.setVisibility(View.VISIBLE);
        for(int i=0;i<obj.length;i++){
            switch (i){
                case 0:
                    if(obj[0] != null){
                        btn_single.setText(obj[0].toString());
                    }
                    break;
                case 1:
                    if(obj[1] != null && CcStringUtil.isNumber( obj[1].toString())){
                        int color = CcStringUtil.toInt(obj[1]);
                        btn_single.setTextColor(tmpContext.getResources().getColor(color));
                    }
                    break;
                case 2:
                    onSingleBtnClick = (OnSingleBtnClick)obj[2];
                    break;
            }
        }
        // The callback field is read at click time, so the listener set by the latest call wins,
        // and a missing callback only dismisses.
        btn_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onSingleBtnClick != null){
                    onSingleBtnClick.onClick(v);
                }
            }
        });
        return this;
    }
    /**
     * The arguments are read by position: 0 is a String[] of at least two labels for left then
     * right, 1 is an Integer[] of two color resource ids in the same order, and 2 is an
     * OnDoubleBtnClick. The linear_double container is shown, and the buttons are taken from the
     * layout.
     */
    public MessageDialog setDoubleBtn(Object ...obj){
        if(linear_double == null)
            linear_double = (LinearLayout)mDialogView.findViewById(R.id.linear_double);
        if(btn_double_left == null)
            btn_double_left = (CcButton)mDialogView.findViewById(R.id.btn_double_left);
        if(btn_double_right == null)
            btn_double_right = (CcButton)mDialogView.findViewById(R.id.btn_double_right);

        linear_double.setVisibility(View.VISIBLE);
        for(int i=0;i<obj.length;i++){
            switch (i){
                case 0:
                    if(obj[0] != null){
                        String btnTxt[] = (String[])obj[0];
                        btn_double_left.setText(btnTxt[0].toString());
                        btn_double_right.setText(btnTxt[1].toString());
                    }
                    break;
                case 1:
                    if(obj[1] != null){
                        Integer[] colors = (Integer[])obj[1];
                        btn_double_left.setTextColor(tmpContext.getResources().getColor(colors[0]));
                        btn_double_right.setTextColor(tmpContext.getResources().getColor(colors[1]));
                    }
                    break;
                case 2:
                    onDoubleBtnClick = (OnDoubleBtnClick)obj[2];
                    break;
            }
        }
        // Both buttons dismiss before they report, then call onClickLeft or onClickRight on
        // whatever callback is stored at click time.
        btn_double_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onDoubleBtnClick != null){
                    onDoubleBtnClick.onClickLeft(v);
                }
            }
        });
        btn_double_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onDoubleBtnClick != null){
                    onDoubleBtnClick.onClickRight(v);
                }
            }
        });
        return this;
    }

    private OnSingleBtnClick onSingleBtnClick;
    public interface OnSingleBtnClick{
        void onClick(View v);
    }
    private OnDoubleBtnClick onDoubleBtnClick;
    public interface OnDoubleBtnClick{
        void onClickLeft(View v);
        void onClickRight(View v);
    }
}
