/*
 * Lists the user's saved plates, loaded with getPlateNumsByUser, under a header with add and
 * delete buttons and above a payment-history button. Tapping a plate queries its fee and opens
 * StopCarPayActivity when there is a charge; a long press offers to delete that plate on the
 * server. The add and delete screens report back through onActivityResult, which edits the local
 * list and redraws it. If the first load returns exactly one plate, its fee is checked at once
 * without a tap.
 */
package com.welrara.org.stopcar.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.circle.view.dialog.MessageDialog;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.stopcar.AddCarActivity;
import com.welrara.org.stopcar.model.ParkPayModel;
import com.welrara.org.stopcar.model.PlateNumsModel;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class StopCarNumPayChooseActivity extends CcBaseListActivity<PlateNumsModel> {
    /**
     * 添加
     */
    TextView btnAdd;

    /**
     * 删除
     */
    TextView btnDel;

    /**
     * Header holding the add and delete buttons; added above the rows in initOtherView.
     */
    View head;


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
    public boolean getShowImageNone() {
        return false;
    }

    /**
     * 创建带有删除功能的车牌信息列表页面
     */
    @Override
    protected void initOtherView() {
        titleLayout.setDefault("停车场");
        head = getLayoutInflater().inflate(R.layout.activity_stopcar_list_head, null, false);
        //找按钮控件
        btnAdd = (TextView) head.findViewById(R.id.btnAdd);
        btnDel = (TextView) head.findViewById(R.id.btnDel);
        AutoUtils.autoSize(head);
        listView2.getRefreshableView().addHeaderView(head);
        //设置列表显示的列数
        listView2.getRefreshableView().setColumnCountPortrait(1);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onActivityResult switches on the result code, so AddCarActivity must return
                // result code 101 with a plateNumsModel extra for the new plate to appear.
                startActivityForResult(new Intent(baseContext, AddCarActivity.class), 101);
            }
        });
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, StopCarNumPayDeleteActivity.class);
                // The delete screen edits this list and sends it back with result code 100.
                intent.putParcelableArrayListExtra("listCarNums", (ArrayList) adapter.getList());
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void initBottom() {
        super.initBottom();
        // Width is 502 design units scaled by AutoUtils; height wraps the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(502), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(baseContext);
        textView.setText("支付记录");
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(13);
        textView.setBackgroundResource(R.mipmap.btn_long_bg1);
        textView.setTextColor(getResources().getColor(R.color.text_btn));
        params.setMargins(0, AutoUtils.getPercentHeightSize(20), 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        default_bottom.setGravity(Gravity.CENTER);
        default_bottom.addView(textView, params);
        // The listener sits on the whole default_bottom container, so a tap anywhere in it opens
        // the history.
        default_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, CarHistoryActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keyed on resultCode, not requestCode. 100 replaces the whole list with the delete
        // screen's copy and 101 appends one plate; any other code, including a cancel, changes
        // nothing.
        switch (resultCode) {
            case 100:
                list = data.getParcelableArrayListExtra("listCarNums");
                updateList("");
                break;
            case 101:
                PlateNumsModel plateNumsModel = data.getParcelableExtra("plateNumsModel");
                list.add(plateNumsModel);
                updateList("");
                break;
            default:
                break;
        }
    }

    @Override
    public String getParam() {
        // Request body for the list load; only the user id varies.
        return "<opType>getPlateNumsByUser</opType><userId>" + userId + "</userId>";
    }

    @Override
    protected CcBaseAdapter getListAdapter() {
        return new PlateNumsAdapter(baseContext, commomUtil);
    }

    MessageDialog messageDialog;

    /**
     * Deletes by plate string; on success it reloads the whole list from the server rather than
     * editing the local list.
     */
    public void deleteItem(final String deleteId) {
        Dialog dialogDel = commomUtil.showLoadDialog();
        String param = "<opType>delPlateNum</opType><plateNum>" + deleteId + "</plateNum><userId>" + userId + "</userId>";
        baseInterface.getCcStringResult(url, param, new CcHandler(dialogDel) {
            @Override
            public void hasNoNet() {

            }

            @Override
            public void dealMessage(Message msg) {
                // 0 is success, 2 and 3 get specific messages, and any other code a generic
                // failure.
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

    /**
     * Binds each plate row: a tap checks its fee and a long press asks to delete it.
     */
    private class PlateNumsAdapter extends CcBaseAdapter<PlateNumsModel> {

        public PlateNumsAdapter(Context context, CommomUtil commomUtil) {
            super(context, R.layout.item_carplates, commomUtil);
        }

        @Override
        public void convert(CcViewHolder helper, final PlateNumsModel item) {
            helper.setText(R.id.car_plateNum, item.getPlateNum());
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    check(item);
                }
            });
            helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Null label arrays leave the button text to MessageDialog's own setup; the
                    // left button confirms the delete.
                    messageDialog = MessageDialog.getIns(baseContext, messageDialog)
                            .setDialogTitle("删除车牌号\n" + item.getPlateNum())
                            .setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
                                @Override
                                public void onClickLeft(View v) {
                                    deleteItem(item.getPlateNum());
                                }

                                @Override
                                public void onClickRight(View v) {

                                }
                            });
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
    }

    /**
     * Asks commomUtil.getPay for the plate's current parking charge and picks one of three
     * outcomes from the reply.
     */
    private void check(final PlateNumsModel item) {
        commomUtil.getPay(item.getPlateNum(), true, new CcHandler() {
            @Override
            public void hasNoNet() {
            }

            @Override
            public void dealMessage(Message msg) {
                ParkPayModel parkPayModel = (ParkPayModel) msg.obj;
                // rt "0" with a charge other than the string "0" opens the pay screen for this
                // plate. The charge is compared as text, so "0.00" counts as a charge.
                if (parkPayModel != null && CcStringUtil.checkRt(parkPayModel.getRt(), "0") && !parkPayModel.getOrderCharge().equals("0")) {
                    Intent intent = new Intent(baseContext, StopCarPayActivity.class);
                    intent.putExtra("plateNums", item.getPlateNum());
                    startActivity(intent);
                } else if (parkPayModel != null && (CcStringUtil.checkRt(parkPayModel.getRt(), "3") || CcStringUtil.checkRt(parkPayModel.getRt(), "2") || (CcStringUtil.checkRt(parkPayModel.getRt(), "0") && parkPayModel.getOrderCharge().equals("0")))) {
                    showToast("未产生停车费用");
                } else {
                    // Covers a null reply and any other rt.
                    showToast("查询停车信息失败,请稍后再试...");
                }
            }
        });
    }

    /**
     * True only until the first updateList call.
     */
    boolean isFirst = true;

    @Override
    protected void updateList(String errorMsg) {
        super.updateList(errorMsg);
        // Only the first update can auto-check: a user with a single saved plate goes straight to
        // its fee. isFirst is cleared on every call, so later redraws after an add or delete never
        // trigger it.
        if (adapter.getCount() == 1 && isFirst) {
            PlateNumsModel plateNumsModel = (PlateNumsModel) adapter.getList().get(0);
            check(plateNumsModel);
        }
        isFirst = false;
    }
}
