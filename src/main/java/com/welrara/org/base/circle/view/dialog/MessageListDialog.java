/*
 * A list-picker dialog built on AlertDialog. The single-context constructor shows it at once,
 * sizes it to 70% of the screen width, and wires a ListView to an inner adapter over
 * ListItemModel. setData then fills the rows and setOnItemClick sets the callback. Tapping a row
 * dismisses the dialog and passes that row's position and item to the callback. The other
 * constructors create no adapter, so the setters apply only to dialogs built through the
 * single-context constructor.
 */
package com.welrara.org.base.circle.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcViewUtil;
import com.welrara.org.base.commom.CommomUtil;

import java.util.List;

/**
 * 默认样式dialog
 */
public class MessageListDialog extends AlertDialog {
    /**
     * An instance field holding the default no-title list layout. Unlike DialogBuilder's layoutId,
     * it is not shared between instances.
     */
    int layoutId = R.layout.default_listview_notitle2;
    int w1;
    Window window;
    Context context;
    private ListView listView;
    private MessageListAdapter adapter;
    private CommomUtil commomUtil;

    public MessageListDialog(Context context) {
        super(context);
        this.context = context;
        commomUtil = CommomUtil.getIns(context);
        show();
        window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // For example, a screen width of 1080 gives a width of 756 px.
        layoutParams.width = (int)(commomUtil.screenWidth*0.7);
        window.setAttributes(layoutParams);
        setContentView(layoutId);

        RelativeLayout dialogBg = window.findViewById(R.id.list_bg);
        dialogBg.setBackgroundResource(R.drawable.bg_dialog_pannel);
        // The panel is scaled through CcViewUtil before the list is attached.
        CcViewUtil.scaleContentView(dialogBg);
        listView = (ListView) window.findViewById(R.id.listView);
        adapter = new MessageListAdapter(context,commomUtil);
        listView.setAdapter(adapter);

    }

    public MessageListDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public MessageListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
    @Override
    public void dismiss() {
        // Dismisses unless the context Activity is already destroyed.
        if (context != null) {
            // The cast requires an Activity context.
            if (!((Activity) context).isDestroyed()) {
                super.dismiss();
            }
        }
    }

    class MessageListAdapter extends CcBaseAdapter<ListItemModel>{

        public MessageListAdapter(Context context, CommomUtil commomUtil) {
            super(context, R.layout.item_text_defaut, commomUtil);
        }

        @Override
        public void convert(CcViewHolder helper, final ListItemModel item) {
            helper.setText(R.id.default_text,item.itemName);
            // Each bind attaches a new listener to the row view. It captures this item and reads
            // the helper position at click time, so recycled rows report their current binding.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The callback is optional, so a tap with no callback set only dismisses.
                    if(onItemClick != null){
                        onItemClick.choose(helper.getPosition(),item);
                    }
                }
            });
        }
    }

    public MessageListDialog setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
        return this;
    }
    OnItemClick onItemClick;
    public interface OnItemClick{
        void choose(int position,ListItemModel itemModel);
    }
    /**
     * The adapter is created only by the single-context constructor, so this needs that
     * constructor. Returns this for chaining.
     */
    public MessageListDialog setData(List<ListItemModel> data){
        adapter.update(data);
        return this;
    }
}
