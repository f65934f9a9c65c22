package com.welrara.org.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-alone helper run through main that prints one String field declaration per tag name found
 * in a flat XML string.
 */
public class ModelFieldPrinter {
		static String str = "<rt>0</rt><couponName>asdas</couponName><address>B2K033</address><couponPic>http://203.0.113.10/ecm/data/files/store_1338/other/coupon_14.jpg</couponPic><couponInfoPic></couponInfoPic><oldPrice></oldPrice><operateTime>10:00-22:00</operateTime><couponId>14</couponId><storeId>1339</storeId><type>0</type><nowPrice></nowPrice><phone>55501234</phone><couponDesc></couponDesc><storeName>asda</storeName><startTime>2016-07-14 16:11</startTime><endTime>2016-07-15 16:11</endTime>";
		public static void changeToModel(String str){
			List<String> strList = new ArrayList<String>();
			// Splitting on "><" leaves pieces like "rt>0</rt", so the tag name follows the last
			// slash; "rt>0</rt" gives "rt".
			String[] strs = str.split("><");
			for(String strd : strs){
				String strStart = "String ";
				String strTest = "";
				// Only the first piece keeps its leading "<", as in "<rt>0</rt".
				if(strd.substring(0,1).equals("<")){
					strTest = strd.substring(strd.lastIndexOf("/")+1, strd.length());
				}else if(strd.substring(0,1).equals("/")){
					strTest = strd.substring(1, strd.length());
				}else if(strd.indexOf("</") != 0){
					strTest = strd.substring(strd.lastIndexOf("/")+1, strd.length());
				}else{
					strTest = strd;
				}
				// The last piece keeps the string's closing ">", as in "endTime>..</endTime>".
				strTest = strTest.replace(">", "");
				strStart = strStart + strTest + ";";
				// Repeated tags are printed once, in order of first appearance.
				if(strList.contains(strStart)){
					continue;
				}
				strList.add(strStart);
			}
			
			for(String entry : strList)
			{
			    System.out.print(entry + "\n");
			}
		}
		
		public static void main(String[] args) {
			changeToModel(str);
		}
}
