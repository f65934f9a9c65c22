/*
 * Shows the user's plate numbers as a one-column pull-to-refresh list and lets the user find where
 * a car is parked. getParam builds the plate-list request for the inherited list class, and getObj
 * and getListAdapter supply the row model and adapter. A header opens add and delete screens,
 * whose results return through onActivityResult and rebuild the list through updateList. Tapping a
 * row runs queryCarLocation, which on success opens ParkCarDetailActivity; long-pressing offers to
 * delete the plate on the server. On the first list update, a lone plate is looked up without a
 * tap.
 */
package com.welrara.org.stopcar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.base.activity.CcBaseListActivity;
import com.welrara.org.base.circle.app.CcBaseAdapter;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.app.CcViewHolder;
import com.welrara.org.base.circle.view.dialog.MessageDialog;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.stopcar.model.ParkModel;
import com.welrara.org.stopcar.model.PlateNumsModel;
import com.welrara.org.stopcar.pay.CarHistoryActivity;
import com.welrara.org.stopcar.pay.StopCarNumPayDeleteActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Description:查车界面
 */
public class CarLookForActivitySecond extends CcBaseListActivity<PlateNumsModel> {

    TextView btnAdd, btnDel;
    /**
     * Kept between long presses and handed back to MessageDialog.getIns, so the same dialog field
     * is reused instead of a new reference being stored each time.
     */
    MessageDialog messageDialog;
    View head;
    /**
     * Loading dialog for the most recent location query; each call to queryCarLocation overwrites
     * it.
     */
    Dialog dialog;
    /**
     * True until the first updateList call ends, so the automatic single-plate lookup can run at
     * most once per activity instance.
     */
    boolean isFirst = true;

    @Override
    public String getParam() {
        // Request in tag form; userId is an inherited field, so the list holds that user's plates.
        return "<opType>getPlateNumsByUser</opType><userId>" + userId + "</userId>";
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
    public boolean getShowImageNone() {
        return false;
    }

    @Override
    protected void initOtherView() {
        titleLayout.setDefault("停车场");
        // Inflated with no parent so it can be added as a list header; autoSize scales its
        // dimensions before it is attached.
        head = getLayoutInflater().inflate(R.layout.activity_stopcar_list_head, null, false);
        btnAdd = (TextView) head.findViewById(R.id.btnAdd);
        btnDel = (TextView) head.findViewById(R.id.btnDel);
        AutoUtils.autoSize(head);
        listView2.getRefreshableView().addHeaderView(head);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101; onActivityResult, however, branches on the returned result
                // code, so the add screen must set 101 as its result.
                startActivityForResult(new Intent(baseContext, AddCarActivity.class), 101);
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, StopCarNumPayDeleteActivity.class);
                // The cast requires the adapter's list to be an ArrayList of Parcelable entries;
                // the whole current list goes out, and onActivityResult reads the same key back
                // when the result code is 100.
                intent.putParcelableArrayListExtra("listCarNums", (ArrayList<? extends Parcelable>
                        )adapter.getList());
                startActivityForResult(intent, 100);
            }
        });

        // One column in portrait, so each plate takes a full row.
        listView2.getRefreshableView().setColumnCountPortrait(1);
    }

    @Override
    protected void initBottom() {
        super.initBottom();
        // Width is 502 units of AutoUtils' percent scale, so the button keeps its proportion
        // across screen widths.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                AutoUtils.getPercentWidthSize(502), LinearLayout.LayoutParams.WRAP_CONTENT);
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

        // The listener sits on the whole bottom container, not the text view, so a tap anywhere in
        // that area opens the payment history.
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
        // Branches on resultCode, not requestCode. Both handled cases read extras from data, so
        // the returning screen must supply an Intent when it sets 100 or 101.
        switch (resultCode) {
            case 100:
                // 更新列表
                list = data.getParcelableArrayListExtra("listCarNums");
                updateList("");
                break;
            case 101:
                // 添加车辆
                PlateNumsModel plateNumsModel = data.getParcelableExtra("plateNumsModel");
                // Appends without checking for a plate that is already listed, so a duplicate
                // plate shows twice.
                list.add(plateNumsModel);
                updateList("");
                break;
            default:
                break;
        }
    }

    @Override
    protected CcBaseAdapter getListAdapter() {
        return new PlateNumsAdapter(baseContext, commomUtil);
    }

    /**
     * 删除一个条目
     *
     * @param deleteId
     */
    public void deleteItem(final String deleteId) {
        // The loading dialog is passed to the handler below, which pairs it with this request.
        Dialog dialogDel = commomUtil.showLoadDialog();
        String param = "<opType>delPlateNum</opType><plateNum>" + deleteId + "</plateNum><userId>" +
                userId + "</userId>";
        baseInterface.getCcStringResult(url, param, new CcHandler(dialogDel) {
            @Override
            public void hasNoNet() {

            }

            @Override
            public void dealMessage(Message msg) {
                // msg.what carries the result: 0 success, 2 bad parameters, 3 unknown plate, and
                // any other value a generic failure.
                switch (msg.what) {
                    case 0:
                        showToast("车牌号删除成功");
                        // The local list is not edited here; the inherited getThreadType(0, true)
                        // is left to bring the rows in line with the server.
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
     * Binds each PlateNumsModel to item_carplates, showing only the plate text and wiring tap and
     * long-press on the whole row.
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
                public void onClick(View v) {
                    // 查询该车牌号的停车位置
                    queryCarLocation(item.getPlateNum());
                }
            });
            helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Left button confirms the delete of this row's plate; the right button has an
                    // empty handler.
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
                    // Returning true consumes the long press, so the row's click handler does not
                    // also start a location query.
                    return true;
                }
            });
        }
    }

    /**
     * 查询车牌号对应的停车位置
     *
     * @param carNum
     */
    private void queryCarLocation(final String carNum) {
        dialog = commomUtil.showLoadDialog();
        // The plate is upper-cased here and again for the detail screen, so "ab123" is sent and
        // shown as "AB123".
        String params = "<opType>getCarLocInfo</opType><plateNum>" +
                StringUtils.upperCase(carNum) + "</plateNum>";
        // Passes an empty URL, unlike deleteItem, which uses the inherited url field.
        baseInterface.getCcObjectInfo("", params, new ParkModel(), new CcHandler(dialog) {
            @Override
            public void hasNoNet() {

            }

            @Override
            public void dealMessage(Message msg) {
                ParkModel parkModel = (ParkModel) getObject(msg);
                // The rt string picks the outcome: "0" opens the detail screen, "3" means no
                // parking record for this car, and anything else is a general failure.
                switch (parkModel.getRt()) {
                    case "0":
                        // 成功
                        Intent intent = new Intent(baseContext, ParkCarDetailActivity.class);
                        intent.putExtra("carNum", StringUtils.upperCase(carNum));
                        // The whole ParkModel travels in the Intent; ParkCarDetailActivity reads
                        // it back under the same key.
                        intent.putExtra("parkModel", parkModel);
                        startActivity(intent);
                        break;
                    case "3":
                        // 没有查询到此车的停车信息
                        showToast("没有查询到此车的停车信息");
                        break;
                    default:
                        // 失败
                        showToast("寻车失败,请稍候重试");
                        break;
                }
            }
        });
    }

    @Override
    protected void updateList(String errorMsg) {
        super.updateList(errorMsg);
        // Example: a user with exactly one plate gets its location opened on the first load. If
        // the first load has two plates, deleting one later triggers nothing, because isFirst is
        // already false.
        if (adapter.getCount() == 1 && isFirst) {
            // 需要查询唯一的车牌的位置
            PlateNumsModel plateNumsModel = (PlateNumsModel) adapter.getList().get(0);
            queryCarLocation(plateNumsModel.getPlateNum());
        }
        isFirst = false;
    }
}
