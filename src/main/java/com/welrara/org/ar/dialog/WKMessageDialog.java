/*
 * Builds the pet-game message dialog on one shared layout. Static factories such as
 * getCatchSuccess create an instance the first time, or show the one passed back in, and then fill
 * its regions through chainable setters. Each setter looks up its view once in mDialogView, caches
 * it in a public field, makes it visible and returns this, so setters can be chained in any order
 * after construction. The factories set images and text only when they build a new instance, but
 * attach button listeners on every call, replacing the earlier listener. Every button handler
 * dismisses the dialog before calling the caller's callback.
 */
package com.welrara.org.ar.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.circle.view.button.CcButton;
import com.welrara.org.base.circle.view.dialog.DialogBuilder;

public class WKMessageDialog extends DialogBuilder {

    private OnDoubleBtnClick onDoubleBtnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes the window to its content in both directions, so the window takes the size of the
        // inflated layout.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        // With cancel turned off, the back key does not close the dialog; the button handlers call
        // dismiss() themselves.
        setCancelable(false);
    }

    /**
     * Each view reference starts null and is filled lazily by its matching setter. They are
     * public, so callers can reach them once a setter has run.
     */
    public ImageView dialog_top_pic;
    public ImageView dialog_title_pic;
    public ImageView dialog_title_pic2;
    public TextView dialog_title_msg;
    public ImageView dialog_btn_pic;
    public CcButton dialog_btn_single;
    public LinearLayout dialog_btn_double;
    public CcButton dialog_btn_left;
    public CcButton dialog_btn_right;

    /**
     * Uses the dialog_untran style, the same style every factory below passes explicitly.
     */
    public WKMessageDialog(Context context) {
        this(context, R.style.dialog_untran);
    }

    public WKMessageDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Reuse pattern: pass the previously returned instance back in. On null it sets the shared
     * static layoutId before constructing, because the constructor reads it;
     * otherwise the existing dialog is shown again.
     */
    public static WKMessageDialog getIns(Context context, WKMessageDialog ins) {
        if (ins == null) {
            layoutId = R.layout.show_dialog_msg_pet;
            ins = new WKMessageDialog(context, R.style.dialog_untran);
        } else {
            // show() is called only on reuse; a freshly built instance is returned without calling
            // it here.
            ins.show();
        }
        return ins;
    }

    /**
     * The lookup runs only on the first call. Later calls reuse the cached view and just swap the
     * image.
     */
    public WKMessageDialog setDialogTopPic(int imgResourcesId) {
        if (dialog_top_pic == null) {
            dialog_top_pic = (ImageView) mDialogView.findViewById(R.id.dialog_top_pic);
        }
        dialog_top_pic.setVisibility(View.VISIBLE);
        dialog_top_pic.setImageResource(imgResourcesId);
        return this;
    }

    public WKMessageDialog setDialogTitlePic(int imgResourcesId) {
        if (dialog_title_pic == null) {
            dialog_title_pic = (ImageView) mDialogView.findViewById(R.id.dialog_title_pic);
        }
        dialog_title_pic.setVisibility(View.VISIBLE);
        dialog_title_pic.setImageResource(imgResourcesId);
        return this;
    }

    /**
     * Second title image, used only by getHeatSuccess to stack a further picture under the first
     * title image.
     */
    public WKMessageDialog setDialogTitlePic2(int imgResourcesId) {
        if (dialog_title_pic2 == null) {
            dialog_title_pic2 = (ImageView) mDialogView.findViewById(R.id.dialog_title_pic2);
        }
        dialog_title_pic2.setVisibility(View.VISIBLE);
        dialog_title_pic2.setImageResource(imgResourcesId);
        return this;
    }

    public WKMessageDialog setDialogTitleMsg(String message, int colorId) {
        if (dialog_title_msg == null) {
            dialog_title_msg = (TextView) mDialogView.findViewById(R.id.dialog_title_msg);

        }
        // Visibility is forced on each call, so a message view hidden by the layout appears as
        // soon as text is set.
        dialog_title_msg.setVisibility(View.VISIBLE);
        dialog_title_msg.setText(message);
        // A colorId of 0 keeps the layout's color. Any other value is resolved through
        // tmpContext, the context this dialog was built with.
        if (colorId != 0) {
            dialog_title_msg.setTextColor(tmpContext.getResources().getColor(colorId));
        }
        return this;
    }

    /**
     * The image acts as a button: a tap dismisses the dialog first and then hands the same view to
     * the listener. Passing null as the listener makes the tap only dismiss.
     */
    public WKMessageDialog setDialogBtnPic(int imgResourcesId, final View.OnClickListener onClickListener) {
        if (dialog_btn_pic == null) {
            dialog_btn_pic = (ImageView) mDialogView.findViewById(R.id.dialog_btn_pic);
        }
        dialog_btn_pic.setVisibility(View.VISIBLE);
        dialog_btn_pic.setImageResource(imgResourcesId);
        dialog_btn_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means that a callback which opens another dialog
                // or finishes the activity runs after this dialog is gone.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        return this;
    }

    public WKMessageDialog setSingleBtn(String message, int color, final View.OnClickListener onClickListener) {
        if (dialog_btn_single == null) {
            dialog_btn_single = (CcButton) mDialogView.findViewById(R.id.dialog_btn_single);
        }
        dialog_btn_single.setVisibility(View.VISIBLE);

        // A null message keeps the label from the layout. The failure factories rely on this by
        // passing null and 0.
        if (message != null) {
            dialog_btn_single.setText(message);
        }
        if (color != 0) {
            dialog_btn_single.setTextColor(tmpContext.getResources().getColor(color));
        }
        dialog_btn_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });

        return this;
    }

    /**
     * When non-null, messages and colors must each hold at least two entries, index 0 for the left
     * button and 1 for the right. colors holds color resource ids, and each entry is unboxed, so a
     * null entry throws. Passing null for either array keeps the layout's texts or colors.
     */
    public WKMessageDialog setDoubleBtn(String[] messages, Integer[] colors, final OnDoubleBtnClick onDoubleBtnClick) {
        if (dialog_btn_double == null) {
            dialog_btn_double = (LinearLayout) mDialogView.findViewById(R.id.dialog_btn_double);
        }
        if (dialog_btn_left == null) {
            dialog_btn_left = (CcButton) mDialogView.findViewById(R.id.dialog_btn_left);
        }
        if (dialog_btn_right == null) {
            dialog_btn_right = (CcButton) mDialogView.findViewById(R.id.dialog_btn_right);
        }
        dialog_btn_double.setVisibility(View.VISIBLE);

        if (messages != null) {
            dialog_btn_left.setText(messages[0].toString());
            dialog_btn_right.setText(messages[1].toString());
        }
        if (colors != null) {
            dialog_btn_left.setTextColor(tmpContext.getResources().getColor(colors[0]));
            dialog_btn_right.setTextColor(tmpContext.getResources().getColor(colors[1]));
        }
        // The parameter is captured here, not the field of the same name, so each call wires up
        // the callback passed to it.
        dialog_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onDoubleBtnClick != null) {
                    onDoubleBtnClick.onClickLeft(v);
                }
            }
        });
        dialog_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onDoubleBtnClick != null) {
                    onDoubleBtnClick.onClickRight(v);
                }
            }
        });
        return this;
    }

    /**
     * Example: the first call, with ins null, builds the dialog and sets the success images.
     * Passing the returned dialog back later skips the images, shows the dialog, and rewires both
     * buttons to the new callback with the same two labels.
     */
    public static WKMessageDialog getCatchSuccess(Context context, WKMessageDialog ins, OnDoubleBtnClick onDoubleBtnClick) {
        if (ins == null) {
            layoutId = R.layout.show_dialog_msg_pet;
            ins = new WKMessageDialog(context, R.style.dialog_untran);
            ins.setDialogTopPic(R.mipmap.pet_dialog_success2)
                    .setDialogTitlePic(R.mipmap.pet_dialog_success_pic);
        } else {
            ins.show();
        }
        ins.setDoubleBtn(new String[]{"继续捕获", "查看宠物"}, null, onDoubleBtnClick);
        return ins;
    }

    public static WKMessageDialog getCatchFail(Context context, WKMessageDialog ins, View.OnClickListener onClickListener) {
        if (ins == null) {
            layoutId = R.layout.show_dialog_msg_pet;
            ins = new WKMessageDialog(context, R.style.dialog_untran);
            ins.setDialogTopPic(R.mipmap.pet_dialog_fail2)
                    .setDialogTitlePic(R.mipmap.pet_dialog_fail_pic2);
        } else {
            ins.show();
        }
        // Null text and color 0 keep the button's label and color from the layout.
        ins.setSingleBtn(null, 0, onClickListener);
        return ins;
    }

    public static WKMessageDialog getHeatSuccess(Context context, WKMessageDialog ins, View.OnClickListener onClickListener) {
        if (ins == null) {
            layoutId = R.layout.show_dialog_msg_pet;
            ins = new WKMessageDialog(context, R.style.dialog_untran);
            ins.setDialogTopPic(R.mipmap.pet_dialog_success)
                    .setDialogTitlePic(R.mipmap.pet_dialog_success_pic)
                    .setDialogTitlePic2(R.mipmap.pet_dialog_success_pic2);
        } else {
            ins.show();
        }
        ins.setDialogBtnPic(R.mipmap.pet_dialog_btn_pic, onClickListener);
        return ins;
    }

    public static WKMessageDialog getHeatFail(Context context, WKMessageDialog ins, View.OnClickListener onClickListener) {
        if (ins == null) {
            layoutId = R.layout.show_dialog_msg_pet;
            ins = new WKMessageDialog(context, R.style.dialog_untran);
            ins.setDialogTopPic(R.mipmap.pet_dialog_fail)
                    .setDialogTitlePic(R.mipmap.pet_dialog_fail_pic);
        } else {
            ins.show();
        }
        ins.setSingleBtn(null, 0, onClickListener);
        return ins;
    }

    /**
     * Unlike the other factories, this one shows a text title through setDialogTitleMsg. Its color
     * 0 keeps the layout's text color.
     */
    public static WKMessageDialog getHeatOver(Context context, WKMessageDialog ins, View.OnClickListener onClickListener) {
        if (ins == null) {
            layoutId = R.layout.show_dialog_msg_pet;
            ins = new WKMessageDialog(context, R.style.dialog_untran);
            ins.setDialogTopPic(R.mipmap.pet_dialog_aiya)
                    .setDialogTitleMsg("本轮的BOSS战已经结束", 0);
        } else {
            ins.show();
        }
        ins.setSingleBtn(null, 0, onClickListener);
        return ins;
    }


    /**
     * Callback for setDoubleBtn. One of the two methods runs per tap, after the dialog has been
     * dismissed.
     */
    public interface OnDoubleBtnClick {
        void onClickLeft(View v);

        void onClickRight(View v);
    }
}
