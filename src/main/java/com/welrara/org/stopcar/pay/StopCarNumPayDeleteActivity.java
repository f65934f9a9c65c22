/*
 * Lets the user remove saved plates from a list handed over by the calling screen, without loading
 * anything from the server. Tapping a row asks for confirmation and then sends delPlateNum; on
 * success the plate is removed from the local list and the list is redrawn. Closing the screen
 * always returns the current list with result code 100, which the choose screen uses to replace
 * its own list.
 */
package com.welrara.org.stopcar.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;

/**
 * 删除车牌
 */
public class StopCarNumPayDeleteActivity extends CcBaseListActivity<PlateNumsModel> {

    @Override
    public String getParam() {
        // No request body is needed, since the rows come from the intent.
        return "";
    }

    @Override
    public void initDefaultData(Intent intent) {
        super.initDefaultData(intent);
        // Set after super so that the list from the intent is what ends up shown.
        list = intent.getParcelableArrayListExtra("listCarNums");
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.default_listview2);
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
    public void getData() {
        // Draws the intent-supplied list directly instead of starting a network load.
        updateList("");
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("listCarNums", (ArrayList) list);
        setResult(100, intent);
        super.finish();
    }

    @Override
    protected void initOtherView() {
        titleLayout.setDefault("删除车牌");
        listView2.getRefreshableView().setColumnCountPortrait(1);
    }

    @Override
    protected CcBaseAdapter getListAdapter() {
        return new PlateNumsAdapter(baseContext, commomUtil);
    }

    MessageDialog messageDialog;

    /**
     * Takes the model, not just the plate string, so the same object can be removed from the local
     * list on success.
     */
    public void deleteItem(final PlateNumsModel plateNumsModel) {
        Dialog dialogDel = commomUtil.showLoadDialog();
        String param = "<opType>delPlateNum</opType><plateNum>" + plateNumsModel.getPlateNum() + "</plateNum><userId>" + userId + "</userId>";
        baseInterface.getCcStringResult(url, param, new CcHandler(dialogDel) {
            @Override
            public void hasNoNet() {

            }

            @Override
            public void dealMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        showToast("车牌号删除成功");
                        // Updates the local list instead of reloading, which keeps the list that
                        // finish() returns in step with the server.
                        list.remove(plateNumsModel);
                        updateList("");
                        break;
                    }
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

    private class PlateNumsAdapter extends CcBaseAdapter<PlateNumsModel> {

        public PlateNumsAdapter(Context context, CommomUtil commomUtil) {
            super(context, R.layout.item_carplates, commomUtil);
        }

        @Override
        public void convert(CcViewHolder helper, final PlateNumsModel item) {
            helper.setText(R.id.car_plateNum, item.getPlateNum());
            // On this screen an ordinary tap, not a long press, opens the delete confirmation.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageDialog = MessageDialog.getIns(baseContext, messageDialog)
                            .setDialogTitle("删除车牌号\n" + item.getPlateNum())
                            .setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
                                @Override
                                public void onClickLeft(View v) {
                                    deleteItem(item);
                                }

                                @Override
                                public void onClickRight(View v) {

                                }
                            });

                }
            });
        }
    }

}
