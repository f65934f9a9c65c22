/*
 * Creates and opens the local SQLite database and, when the database is first created, builds a
 * single user-profile table in it. SQLiteOpenHelper uses DATABASE_VERSION to decide whether
 * onCreate or onUpgrade runs, so the schema below only reaches a database file that does not exist
 * yet.
 */
package com.welrara.org.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 基本数据库
 */
public class BaseDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "aperture.db";//数据库文件的名称
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; only raising it makes
     * onUpgrade run on existing installs.
     */
    public static final int DATABASE_VERSION = 1;//数据库的版本号
    public static final String TABLE_NAME_USER = "a_userinfo";//表的名称
    public BaseDBHelper(Context context) {

        // A null factory selects the default cursor factory, and the file is opened lazily on the
        // first getReadableDatabase or getWritableDatabase call, not in this constructor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    //首次执行onCreate方法的时候建表
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every profile field is declared VARCHAR, counts and birthday included; SQLite does not
        // enforce the declared lengths, so longer values are still stored and numbers come back as
        // text.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME_USER+"("+
                //id 作为唯一标识
                "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                //返回码
                "rt VARCHAR(1),"+
                //用户id号
                "userId VARCHAR(10), "+
                //昵称
                "userName VARCHAR(10), "+
                //性别
                "userSex VARCHAR(1), "+
                //关注数量
                "followCount VARCHAR(10), "+
                //用户电话号码
                "userPhone VARCHAR(12), "+
                //粉丝数量
                "funsCount VARCHAR(10), "+
                //收藏数量
                "collectCount VARCHAR(10), "+
                //年龄
                "userAge VARCHAR(10), "+
                //头像
                "userHead VARCHAR(30), "+
                //星座
                "constellation VARCHAR(10), "+
                //是否注册
                "isRegist VARCHAR(1), "+
                //个性签名
                "userSign VARCHAR(30), "+
                //话题数量
                "topicCount VARCHAR(10), "+
                //发帖数量
                "postCount VARCHAR(10), "+
                //用户类型
                "userType VARCHAR(1), "+
                //恋爱状态
                "loveState VARCHAR(1), "+
                //生日
                "userBirthday VARCHAR(10), "+
                //相册数量
                "photoCount VARCHAR(10), "+
                //是否是专家
                "masterState VARCHAR(1), "+
                //居住地
                "userCity VARCHAR(10), "+
                //密码
                "userPass VARCHAR(30), "+
                //openId
                "openId VARCHAR(30), "+
                "organization VARCHAR(30)"+
                ")");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
