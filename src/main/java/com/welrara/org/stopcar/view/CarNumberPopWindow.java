/*
 * A drop-down grid for choosing a plate prefix in two steps: first a province abbreviation, then a
 * letter. The grid starts on the 31 province entries. Picking one writes "<province> <last char of
 * current text>" into textview, broadcasts the index and switches carnum to the 26 letters without
 * closing. Picking a letter replaces the last character of the text, broadcasts that index and
 * dismisses the window. clickTemp and clickTemp2 come from the caller and mark which entry is
 * highlighted, and dismissing resets and spins the arrow icon.
 */
package com.welrara.org.stopcar.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrara.org.R;

/**
 *车牌
 *1.省份简称
 */
public class CarNumberPopWindow extends PopupWindow {
     private View conentView;
 
     private GridView gridview = null;

     int unusedValue;
     private LayoutInflater layoutInflater;
     /**
      * The letter list has 26 entries and the province list 31; the click handler uses
      * carnum.length == 26 to tell which list is showing.
      */
     private String []textnum2 = new String[] { "A", "B", "C", "D", "E", "F", "G",
     		"H", "I", "J", "K", "L", "N", "M", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
     private String []textnum = new String[] { "京", "津", "沪", "冀", "豫", "云", "辽",
     		"黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉",
     		"闽", "贵", "粤", "川", "青", "藏", "琼", "宁", "渝"};
     
     private String []carnum;
     /**
      * The highlighted grid position. It starts as the caller's province index and, after a
      * province pick, becomes clickTemp2 so the highlight carries over to the letter grid.
      */
     private int clickTemp;
     private int clickTemp2;
     ImageAdapter myAdapter;

    public CarNumberPopWindow(final Activity context, final TextView textview, LinearLayout layout, final int clickTempdata, final int clickTempdata2, final ImageView addcardown) {
        clickTemp = clickTempdata;
        clickTemp2 = clickTempdata2;
        carnum = textnum;
        
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.addcar_pop_window, null);
        final int h = context.getWindowManager().getDefaultDisplay().getHeight();
        final int w = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(layout.getWidth());

        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Together with the transparent background set below, touches outside the window dismiss
        // it.
        this.setOutsideTouchable(true);
        // 刷新状态

        this.update();

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // Every dismissal, whether from a letter pick, an outside tap or showPopupWindow toggling,
        // resets the arrow icon and spins it.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                 addcardown.setBackgroundResource(R.mipmap.point_up4);
                  startAnimation1(addcardown);
            }
        });
        
        myAdapter = new ImageAdapter(context);
        gridview = (GridView)conentView.findViewById( R.id.gridview );
        gridview.setAdapter( myAdapter );
        gridview.setOnItemClickListener( new AdapterView.OnItemClickListener() {   
            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	// This refresh is requested before the branch below changes carnum or the
            	// selection.
            	myAdapter.notifyDataSetChanged();
            	String strTemp = "";
            	if(carnum.length == 26){      //英文大写
            		 strTemp = textview.getText().toString().trim();
                     // Letter branch: text "京 A" loses its last character, so picking "B" gives "京
                     // B".
                     String before = strTemp.substring(0,strTemp.length()-1);
                     Intent intent=new Intent("CarnumberPopwindowClickTempData2");
                     intent.putExtra("clickTemp2", position);
       		         context.sendBroadcast(intent);
                     textview.setText(before + carnum[position]);	
                     dismiss();
            	}
            	else{
            		 strTemp = textview.getText().toString().trim();
                     // Province branch: only the last character is kept, so text "京 A" with "沪"
                     // picked becomes "沪 A".
                     String before = strTemp.substring(strTemp.length()-1);
                     Intent intent=new Intent("CarnumberPopwindowClickTempData");  
                     intent.putExtra("clickTemp", position);
      		         context.sendBroadcast(intent);
      		         
                     myAdapter.setSeclection(clickTemp2);
                     textview.setText(carnum[position] +" "+ before);	
                     
                     // The swap happens after the province write and leaves the window open for
                     // the letter step; after that, this branch is no longer reached.
                     carnum = textnum2;
            	}             	
            }
        }); 
        
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // The same call opens the window below parent or closes it if it is already showing.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }

    
    public class ImageAdapter extends BaseAdapter {
        private Context context;
       

        public ImageAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from( context );                 
        } 
        @Override
        public int getCount() {
            // The count follows carnum, so one adapter serves both the province list and the
            // letter list.
            return carnum.length;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Each call inflates a fresh item and ignores convertView; the layoutInflater used
        	// here is the outer-class field set in this adapter's constructor.
        	View itemView = null;
            if (layoutInflater != null) {
            	itemView = layoutInflater.inflate(R.layout.addcarnumber_item, null);
            	TextView  textv = (TextView) itemView.findViewById(R.id.item);
            	 
            	textv.setText(carnum[position]);   
            	
            	if(clickTemp == position){
                     textv.setBackgroundResource(R.color.addcar_item1);
            	} else{
            		 textv.setBackgroundResource(R.color.addcar_item2);
            	}
            	
            
            }
           
            return itemView;
        }
        
        public void setSeclection(int position) { 
        	clickTemp = position; 
        } 
    }
    
    /**
     * Rotates the view from 0 to 540 degrees (one full turn plus a half) over 500 ms, so it ends
     * facing the opposite way from its start.
     */
    public void startAnimation1(View view){
        /*利用ObjectAnimator来创建动画*/
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0, 540);
        animator.setDuration(500);
        animator.start();
    }
}
