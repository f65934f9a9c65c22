/*
 * Lists the plates bound to the current user and lets the user delete one by long-pressing it. The
 * list base class sends getParam's request, uses getObj as the model template for each row, and
 * renders the rows through PlateNumsAdapter. A long press opens a confirmation dialog whose left
 * button calls deleteItem. A successful delete then calls getThreadType(0, true) on the base
 * class.
 */
package com.welrara.org.stopcar;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.view.dialog.MessageDialog;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.stopcar.model.PlateNumsModel;

/**
 * 绑定车牌号
 */
public class BindCarNumberActivity extends CcBaseListActivity<PlateNumsModel> {
    /**
     * One dialog field is shared by all rows. It is passed back into MessageDialog.getIns on each
     * long press together with a new title and new button callbacks.
     */
    MessageDialog messageDialog;

    @Override
    public String getParam() {
        // Request for every plate bound to userId.
        return "<opType>getPlateNumsByUser</opType><userId>" + userId + "</userId>";
    }

    @Override
    protected PlateNumsModel getObj() {
        return new PlateNumsModel();
    }

    @Override
    public boolean getShowTitle() {
        return true;
    }

    @Override
    protected void initOtherView() {
        titleLayout.setDefault("我的车辆");
    }

    @Override
    protected CcBaseAdapter getListAdapter() {
        return new PlateNumsAdapter(baseContext, commomUtil);
    }

    private class PlateNumsAdapter extends CcBaseAdapter<PlateNumsModel> {

        public PlateNumsAdapter(Context mContext, CommomUtil commomUtil) {
            super(mContext, R.layout.item_text_defaut, commomUtil);
        }

        @Override
        public void convert(CcViewHolder helper, final PlateNumsModel item) {
            // Each row shows only the plate text in default_text from item_text_defaut.
            helper.setText(R.id.default_text, item.getPlateNum());

            // The listener is set again each time a row view is converted. The final item captured
            // here makes sure the dialog names and deletes the plate the row currently shows.
            helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The title puts the plate on a second line under the prompt. The left button
                    // confirms the deletion and the right button does nothing here.
                    messageDialog = MessageDialog.getIns(baseContext, messageDialog)
                            .setDialogTitle("删除车牌号\n" + item.getPlateNum())
                            .setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
                                @Override
                                public void onClickLeft(View btn) {
                                    deleteItem(item.getPlateNum());
                                }

                                @Override
                                public void onClickRight(View btn) {
                                }
                            });
                    return true;
                }
            });
        }
    }

    /**
     * deleteId is the plate string itself, not a separate record id. It is sent together with
     * userId, so only this user's binding is targeted.
     */
    public void deleteItem(String deleteId) {
        Dialog dialogDel = commomUtil.showLoadDialog();
        String param = "<opType>delPlateNum</opType><plateNum>" + deleteId + "</plateNum><userId>" + userId + "</userId>";
        // Unlike the add screen, this call passes the base class's url field rather than an empty
        // string.
        baseInterface.getCcStringResult(url, param, new CcHandler(dialogDel) {
            @Override
            public void hasNoNet() {

            }

            @Override
            public void dealMessage(Message msg) {
                // The result codes follow the add request: 0 means success, 2 means a parameter
                // error, 3 means the plate does not exist, and any other value means failure.
                switch (msg.what) {
                    case 0:
                        showToast("车牌号删除成功");
                        getThreadType(0, true);
                        break;
                    case 2:
                        showToast("车牌号删除失败,参数错误");
                        break;
                    case 3:
                        showToast("车牌号不存在");
                        break;
                    default:
                        showToast("车牌号删除失败");
                        break;
                }
            }
        });
    }
}
