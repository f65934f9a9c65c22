/*
 * Turns a run of XML-like tags into Java field declarations. changeToModel splits the text into
 * tag pieces, takes the tag name from each piece and prints one "String name;" line per distinct
 * name, in the order names first appear. main runs it on the sample string above.
 */
package com.welrara.org.base.util;

import java.util.ArrayList;
import java.util.List;

public class ModelFieldPrinter {
		static String str = "<rt>0</rt><couponName>asdas</couponName><address>B2K033</address><couponPic>http://203.0.113.10/ecm/data/files/store_1338/other/coupon_14.jpg</couponPic><couponInfoPic></couponInfoPic><oldPrice></oldPrice><operateTime>10:00-22:00</operateTime><couponId>14</couponId><storeId>1339</storeId><type>0</type><nowPrice></nowPrice><phone>55501234</phone><couponDesc></couponDesc><storeName>asda</storeName><startTime>2016-07-14 16:11</startTime><endTime>2016-07-15 16:11</endTime>";
		public static void changeToModel(String str){
			List<String> strList = new ArrayList<String>();
			// Splitting on "><" gives pieces such as "<rt>0</rt", "couponName>asdas</couponName"
			// or, for an empty element, "couponInfoPic" followed by "/couponInfoPic". Each piece
			// must be non-empty, because substring(0,1) throws on an empty string.
			String[] strs = str.split("><");
			for(String piece : strs){
				String declaration = "String ";
				String tagName = "";
				if(piece.substring(0,1).equals("<")){
					tagName = piece.substring(piece.lastIndexOf("/")+1, piece.length());
				}else if(piece.substring(0,1).equals("/")){
					tagName = piece.substring(1, piece.length());
				}else if(piece.indexOf("</") != 0){
					tagName = piece.substring(piece.lastIndexOf("/")+1, piece.length());
				}else{
					tagName = piece;
				}
				// The last piece keeps the string's closing ">", as in "endTime>..</endTime>".
				tagName = tagName.replace(">", "");
				declaration = declaration + tagName + ";";
				// Empty elements give the same name twice, once from the opening piece and once
				// from the closing piece, so repeats are skipped here.
				if(strList.contains(declaration)){
					continue;
				}
				strList.add(declaration);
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
