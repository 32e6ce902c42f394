/*
 * Seeds and removes a fixed list of birth records in the ZiMeiHist table that a histDBHelper
 * opens. Each row of the in-code table holds a name, a slash-separated birth date, an hour-branch
 * label with its clock range, and a sex. insertStarList adds the rows missing from the table and
 * gives every listed row a fresh sortkey, while deleteStarList removes rows by name alone. Both
 * methods open and close their own helper and database handles on each call, so the Context and
 * the list are all they share.
 */
package com.obrinex.zimei.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrinex.zimei.db.DBConstants;
import com.obrinex.zimei.db.histDBHelper;

public class StarEightWords {
	private Context appContext;
	/**
	 * Columns by index are 0 name, 1 date as yyyy/MM/dd, 2 hour label with its range, and 3 sex;
	 * the methods read only these four, so any further element in a row is ignored. Stored rows
	 * are matched against these exact strings, so editing a value here makes insertStarList add a
	 * new row rather than reuse the old one.
	 */
	private String[][] starlist =
			{ // name bdate btime sex
			{"馬英九","1950/07/13" ,"未 (13:00 - 15:00)","男"},
			{"陳水扁","1951/02/18" ,"申 (15:00 - 17:00)","男"},
			{"蔡英文","1956/08/31" ,"巳 (09:00 - 11:00)","女"},
			{"李光耀","1923/09/16" ,"寅 (03:00 - 05:00)","男"},
			{"李登輝","1923/01/05" ,"寅 (03:00 - 05:00)","男"},
			{"連　戰","1936/08/27" ,"戌 (19:00 - 21:00)","男"},
			{"宋楚瑜","1942/03/16" ,"酉 (17:00 - 19:00)","男"},
			{"許信良","1941/05/27" ,"午 (11:00 - 13:00)","男"},
			{"蔣經國","1909/05/07" ,"午 (11:00 - 13:00)","男"},
			{"鄧小平","1904/08/22" ,"早子 (00:00 - 01:00)","男"},
			{"朱溶基","1928/10/22" ,"卯 (05:00 - 07:00)","男"},
			{"胡耀邦","1915/12/26" ,"早子 (00:00 - 01:00)","男"},
			{"張學良","1901/06/04" ,"早子 (00:00 - 01:00)","男"},
			{"林　彪","1907/12/05" ,"寅 (03:00 - 05:00)","男"},
			{"溥　儀","1906/02/07" ,"午 (11:00 - 13:00)","男"},
			{"葉利欽","1931/02/01" ,"午 (11:00 - 13:00)","男"},
			{"昂山素姬","1945/06/19" ,"辰 (07:00 - 09:00)","女"},
			{"陳　毅","1901/08/26" ,"辰 (07:00 - 09:00)","男"},
			{"安子介","1912/06/26" ,"卯 (05:00 - 07:00)","男"},
			{"曾蔭權","1944/10/07" ,"未 (13:00 - 15:00)","男"},
			{"唐英年","1952/09/06" ,"辰 (07:00 - 09:00)","男"},
			{"梁振英","1954/08/12" ,"丑 (01:00 - 03:00)","男"},
			{"董浩雲 (董建華之父)","1912/09/28" ,"辰 (07:00 - 09:00)","男"},
			{"董建華","1937/07/07" ,"巳 (09:00 - 11:00)","男",""},
			{"黃　霑","1942/03/24" ,"酉 (17:00 - 19:00)","男"},
			{"杜汶澤","1972/06/08" ,"申 (15:00 - 17:00)","男"},
			{"馬榮成","1961/01/16" ,"戌 (19:00 - 21:00)","男"},
			{"黃玉郎","1950/03/27" ,"卯 (05:00 - 07:00)","男"},
			{"成　龍","1954/04/07" ,"酉 (17:00 - 19:00)","男"},
			{"陳志雲","1959/12/20" ,"亥 (21:00 - 23:00)","男"},
			{"謝婷婷","1982/09/07" ,"丑 (01:00 - 03:00)","女"},
			{"謝霆鋒","1980/08/29" ,"寅 (03:00 - 05:00)","男"},
			{"張柏芝","1980/05/24" ,"酉 (17:00 - 19:00)","女"},
			{"謝振軒(謝霆鋒大仔)","2007/08/02" ,"亥 (21:00 - 23:00)","男"},
			{"謝振南(謝霆鋒二仔)","2010/05/12" ,"亥 (21:00 - 23:00)","男"},
			{"郭富城","1965/10/26" ,"申 (15:00 - 17:00)","男"},
			{"熊黛林","1980/10/10" ,"午 (11:00 - 13:00)","女"},
			{"梁朝偉","1962/06/27" ,"辰 (07:00 - 09:00)","男"},
			{"劉嘉玲","1965/12/08" ,"辰 (07:00 - 09:00)","女"},
			{"黎　明","1966/12/11" ,"巳 (09:00 - 11:00)","男"},
			{"樂基兒","1980/08/22" ,"寅 (03:00 - 05:00)","女"},
			{"劉德華","1961/09/27" ,"戌 (19:00 - 21:00)","男"},
			{"朱麗倩","1966/04/06" ,"亥 (21:00 - 23:00)","女"},
			{"鄭少秋","1947/02/24" ,"卯 (05:00 - 07:00)","男"},
			{"沈殿霞","1945/07/21" ,"丑 (01:00 - 03:00)","女"},
			{"鄭欣宜","1987/05/30" ,"未 (13:00 - 15:00)","女"},
			{"關之琳","1962/09/24" ,"申 (15:00 - 17:00)","女"},
			{"舒　淇","1976/04/16" ,"卯 (05:00 - 07:00)","女"},
			{"李連傑","1963/04/26" ,"辰 (07:00 - 09:00)","男"},
			{"梅艷芳","1963/10/10" ,"酉 (17:00 - 19:00)","女"},
			{"周星弛","1962/06/22" ,"辰 (07:00 - 09:00)","男"},
			{"鄧麗君","1953/03/14" ,"巳 (09:00 - 11:00)","女"},
			{"張國榮","1958/09/12" ,"亥 (21:00 - 23:00)","男"},
			{"楊穎 (Angelababy)","1989/02/28" ,"巳 (09:00 - 11:00)","女"},
			{"林海峰","1942/06/19" ,"申 (15:00 - 17:00)","男"},
			{"張曼玉","1964/09/20" ,"酉 (17:00 - 19:00)","女"},
			{"蔡卓妍","1982/11/22" ,"丑 (01:00 - 03:00)","女"},
			{"鍾欣桐","1981/01/12" ,"丑 (01:00 - 03:00)","女"},
			{"崔　健","1961/08/02" ,"寅 (03:00 - 05:00)","男"},
			{"陳百強","1958/09/07" ,"酉 (17:00 - 19:00)","男"},
			{"蒼井空","1983/11/11" ,"亥 (21:00 - 23:00)","女"},
			{"飯島愛","1972/10/31" ,"午 (11:00 - 13:00)","女"},
			{"王力宏","1976/05/17" ,"申 (15:00 - 17:00)","男"},
			{"任賢齊","1966/06/23" ,"巳 (09:00 - 11:00)","男"},
			{"吳宗憲","1962/09/26" ,"寅 (03:00 - 05:00)","男"},
			{"何潤東","1975/09/13" ,"早子 (00:00 - 01:00)","男"},
			{"李宗盛","1958/07/19" ,"卯 (05:00 - 07:00)","男"},
			{"周杰倫","1979/01/18" ,"戌 (19:00 - 21:00)","男"},
			{"陶　喆","1969/07/11" ,"早子 (00:00 - 01:00)","男"},
			{"徐熙媛 (大S)","1976/08/13" ,"亥 (21:00 - 23:00)","女"},
			{"徐熙娣 (小S)","1978/06/14" ,"未 (13:00 - 15:00)","女"},
			{"許曦文 (小S大女兒)","2006/01/16" ,"酉 (17:00 - 19:00)","女"},
			{"許韶恩 (小S二女兒)","2007/11/24" ,"亥 (21:00 - 23:00)","女"},
			{"徐若瑄","1975/03/19" ,"午 (11:00 - 13:00)","女"},
			{"王心凌","1982/09/05" ,"午 (11:00 - 13:00)","女"},
			{"林心如","1976/01/27" ,"辰 (07:00 - 09:00)","女"},
			{"林志玲","1974/11/29" ,"卯 (05:00 - 07:00)","女"},
			{"王心凌","1982/09/05" ,"午 (11:00 - 13:00)","女"},
			{"林嘉欣","1978/08/17" ,"午 (11:00 - 13:00)","女"},
			{"張惠妹","1972/08/09" ,"巳 (09:00 - 11:00)","女"},
			{"王祖賢","1967/01/31" ,"亥 (21:00 - 23:00)","女"},
			{"Makiyo","1984/06/12" ,"巳 (09:00 - 11:00)","女"},
			{"林青霞","1954/11/03" ,"酉 (17:00 - 19:00)","女"},
			{"張艾嘉","1953/07/21" ,"寅 (03:00 - 05:00)","女"},
			{"白冰冰","1955/05/17" ,"亥 (21:00 - 23:00)","女"},
			{"范冰冰","1981/09/16" ,"未 (13:00 - 15:00)","女"},
			{"李冰冰","1975/02/27" ,"寅 (03:00 - 05:00)","女"},
			{"周　迅","1976/10/18" ,"寅 (03:00 - 05:00)","女"},
			{"鞏　俐","1965/12/31" ,"卯 (05:00 - 07:00)","女"},
			{"阮玲玉","1910/06/03" ,"戌 (19:00 - 21:00)","女"},
			{"瓊　瑤","1938/04/20" ,"丑 (01:00 - 03:00)","女"},
			{"張愛鈴","1920/09/30" ,"午 (11:00 - 13:00)","女"},
			{"小布什","1946/07/06" ,"辰 (07:00 - 09:00)","男"},
			{"何鴻燊","1921/11/25" ,"巳 (09:00 - 11:00)","男"},
			{"奥巴馬","1961/08/04" ,"戌 (19:00 - 21:00)","男"},
			{"達賴喇嘛 十四世","1933/12/18" ,"早子 (00:00 - 01:00)","男"},
			{"克林頓","1946/08/19" ,"卯 (05:00 - 07:00)","男"},
			{"老布什","1924/06/12" ,"午 (11:00 - 13:00)","男"},
			{"查爾斯","1948/11/14" ,"巳 (09:00 - 11:00)","男"},
			{"戴安娜","1961/07/01" ,"戌 (19:00 - 21:00)","女"},
			{"希臘船王奧納西斯","1906/01/15" ,"午 (11:00 - 13:00)","男"},
			{"瑪麗蓮夢露","1926/06/01" ,"巳 (09:00 - 11:00)","女"},
			{"英伊麗莎白女王","1930/08/21" ,"巳 (09:00 - 11:00)","女"},
			{"英格麗褒曼","1915/08/29" ,"午 (11:00 - 13:00)","女"},
			{"比爾蓋茨","1955/10/29" ,"亥 (21:00 - 23:00)","男"},
			{"Steve Jobs","1955/02/24" ,"卯 (05:00 - 07:00)","男"},
			};
	
	/**
	 * The Context is kept only to build the database helper on each call; no database is opened
	 * here.
	 */
	public StarEightWords(Context ctx)
	{
		this.appContext = ctx;
	}
	
	/**
	 * Matches on the name column only, so any stored row that shares a name with a list entry is
	 * removed, whatever its date, time or sex; names not found delete nothing.
	 */
	public void deleteStarList()
	{
		try
		{
			histDBHelper hdh = new histDBHelper(appContext, "ZiMeiHist", DBConstants.DBVERSION);
			
			SQLiteDatabase db = hdh.getWritableDatabase();
			int idx = 0;
			while (idx < starlist.length)
			{
				db.delete("ZiMeiHist", "name=?", new String[] {starlist[idx][0]});
				idx++;
			}
			db.close();
			hdh.close();
		}
		catch (Exception e)
		{
			// Any failure ends the loop early and is only logged; rows deleted before it stay
			// deleted.
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts the list above everything already stored in sortkey order. It reads the current highest
	 * sortkey, then walks the list from end to start, giving each row the next number. Rows
	 * matching all four fields keep their id and get only a new sortkey; the others are inserted.
	 */
	public void insertStarList()
	{
		try
		{
			histDBHelper hdh = new histDBHelper(appContext, "ZiMeiHist", DBConstants.DBVERSION);
			SQLiteDatabase db = hdh.getReadableDatabase();
			Cursor cs;
			int seq = 0;

			// Fetches only the highest sortkey (descending, limit 1); on an empty table seq stays
			// 0 and the first assigned key becomes 1.
			cs = db.query("ZiMeiHist", new String[] { "sortkey" }, null, null, null, null, "sortkey desc", "1");
			if (cs.moveToNext())
			{
				seq = cs.getInt(cs.getColumnIndex("sortkey"));
			}
			// Example: with a highest stored key of 40, seq becomes 41, the last list row gets 41,
			// the one before it 42, and the first row gets the largest key.
			seq++;
			cs.close();

			SQLiteDatabase dbw = hdh.getWritableDatabase();
			SQLiteDatabase db1 = hdh.getWritableDatabase();
			// Walking backwards gives the first array entry the highest sortkey, so a descending
			// sortkey sort shows the list in its written order.
			int idx = starlist.length - 1;
			while (idx >= 0)
			{
				// All four stored fields must equal the list values exactly; a saved entry with
				// the same name but a different time is not reused.
				cs = db.query("ZiMeiHist", new String[] { "id", "name", "bdate", "btime", "sex" }, "name=? AND bdate=? AND btime=? AND sex=?", new String[] { starlist[idx][0], starlist[idx][1], starlist[idx][2], starlist[idx][3] } , null, null, null, null);
				if (cs.moveToNext())
				{
					int idOfZiMeiHist = cs.getInt(cs.getColumnIndex("id"));
					ContentValues cv = new ContentValues();
					cv.put("sortkey", seq);
					// Rewriting only the sortkey moves an existing row up instead of duplicating
					// it. A row listed twice with identical fields is inserted at its later
					// occurrence, which is reached first, and then updated at the earlier one.
					db1.update("ZiMeiHist", cv, "id=?", new String[] { String.format("%d", idOfZiMeiHist) } );
				}
				else
				{
					ContentValues cv = new ContentValues();
					cv.put("sortkey", seq);
					cv.put("name", starlist[idx][0]);
					cv.put("bdate", starlist[idx][1]);
					cv.put("btime", starlist[idx][2]);
					cv.put("sex", starlist[idx][3]);
					dbw.insert("ZiMeiHist", null, cv);
				}
				idx--;
				// seq advances for updates and inserts alike, so keys are consecutive across the
				// whole list.
				seq++;
				cs.close();
			}
			db1.close();
			dbw.close();
			db.close();
			hdh.close();
		}
		catch (Exception e)
		{
			// Errors are only logged; rows handled before the failure keep their new keys or
			// inserts.
			e.printStackTrace();
		}
	}
}
