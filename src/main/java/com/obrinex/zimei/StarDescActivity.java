/*
 * Shows description text for the stars placed in one palace of a chart. onCreate reads the palace
 * name and four star-name arrays from the launching Intent, then showStarDetails appends a header
 * view and a body view to sd_Main for each recognised star. Major stars get text picked by palace
 * position from a per-star resource array. Other stars get text by their position in a parallel
 * name table. Names not found in a table are skipped silently.
 */
package com.obrinex.zimei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.obrinex.zimei.lib.LocaleManager;
import com.obrinex.zimei.output.StarInfoBody;
import com.obrinex.zimei.output.StarInfoHeader;

public class StarDescActivity extends Activity {

	private LinearLayout sd_Main;
	private String 宮名;
	private String[] classA;
	private String[] classB;
	private String[] classC;
	private String[] classDE;
	
	protected String[] 宮名表 = {"命宮","兄弟宮","夫妻宮","子女宮","財帛宮","疾厄宮","遷移宮","交友宮","事業宮","田宅宮","福德宮","父母宮"};
	protected String 甲星[] = {"紫微","天機","太陽","武曲","天同","廉貞","天府","太陰","貪狼","巨門","天相","天梁","七殺","破軍"};
	/**
	 * Parallel to 甲星: the name at index i maps to the resource array at index i, and each of those
	 * arrays is read at the palace index from 宮名表. For example, 天機 is index 1, so its text comes
	 * from R.array.tingei.
	 */
	protected int[] 甲星表= {R.array.zimei,R.array.tingei,R.array.sun,R.array.moukuk,R.array.tintung,R.array.limzing,R.array.tinfu,R.array.moon,
			R.array.taamlong,R.array.geoimun,R.array.tinsoeng,R.array.tinloeng,R.array.catsaat,R.array.pogwan};
	protected String 吉星[] = {"祿存","天馬","左輔","右弼","文昌","文曲","天魁","天鉞"};
	protected String 六煞[] = {"擎羊","陀羅","火星","鈴星","地空","地劫"};
	protected String 乙星[] = {"台輔","封誥","天刑","天姚","解神","天巫","天月","陰煞","三台","八座","恩光","天貴","天官","天福","天空","天哭","天虛","龍池","鳳閣","紅鸞","天喜","孤辰","寡宿","蜚廉","破碎","天才","天壽","天廚","華蓋","咸池","天德","月德"}; 
	/**
	 * Parallel to 乙星 (both hold 32 entries) and used only as header text, so paired stars share
	 * one combined title. For example, 三台 (8) and 八座 (9) both show "三台與八座". Body text comes from
	 * starclassb at the same index.
	 */
	protected String 乙星名表[] = {"台輔","封誥","天刑","天姚","解神","天巫","天月","陰煞","三台與八座","三台與八座","恩光","天貴","天官","天福","天空","天哭與天虛","天哭與天虛","龍池與鳳閣","龍池與鳳閣","紅鸞與天喜","紅鸞與天喜","孤辰與寡宿","孤辰與寡宿","蜚廉","破碎","天才","天壽","天廚","華蓋","咸池","天德","月德"}; 
	/**
	 * "空亡^" (25) and "空亡" (27) are separate lookup keys, but 丙星名表 shows both as 空亡.
	 */
	protected String 丙星[] = {"長生","沐浴","冠帶","臨官","帝旺","衰","病","死","墓","絕","胎","養","博士","力士","青龍","小耗","將軍","奏書","飛廉","喜神","病符","大耗","伏兵","官府","截路","空亡^","旬中","空亡","天殤","天使" };
	protected String 丙星名表[] = {"長生","沐浴","冠帶","臨官","帝旺","衰","病","死","墓","絕","胎","養","博士","力士","青龍","小耗","將軍","奏書","飛廉","喜神","病符","大耗","伏兵","官府","截路","空亡","旬中","空亡","天殤與天使","天殤與天使"};
	/**
	 * Serves as both lookup key and header text. Names that also appear in 丙星 or 乙星, such as 小耗 or
	 * 華蓋, match here only when passed in classDE.
	 */
	protected String 丁戊星[] = {"將星","攀鞍","歲驛","息神","華蓋","劫煞","災煞","天煞","指背","咸池","月煞","亡神","歲建","晦氣","喪門","貫索","官符","小耗","大耗","龍德","白虎","天德","弔客","病符","月德"};
	
	
	@Override
	protected void attachBaseContext(Context base) {
		// Wraps the base context before super, so the getResources lookups below run against the
		// context returned by LocaleManager.setLocale.
		super.attachBaseContext(LocaleManager.setLocale(base));
	}

	/** Called on the first creation*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_stardesc);
		// 取得必要資訊
		sd_Main = findViewById(R.id.sd_Main);
		Intent intent = getIntent();
		宮名 = intent.getStringExtra("BLOCKNAME");
		classA = intent.getStringArrayExtra("CLASSASTAR");
		classB = intent.getStringArrayExtra("CLASSBSTAR");
		classC = intent.getStringArrayExtra("CLASSCSTAR");
		classDE = intent.getStringArrayExtra("CLASSDESTAR");
		showDetails();
	}

	private void showDetails(){
		showStarDetails(宮名,classA,classB,classC,classDE);
	}
	
	@Override
	public void onDestroy(){
		
		super.onDestroy();
	}
	/*~~~~~~~~~~~共用副程序~~~~~~~~~~~~*/
	private void showStarDetails(String 宮名, String[] classA, String[] classB, String[] classC, String[] classDE){
		// x is the palace index. It gates only the major-star section; the later sections never
		// read it.
		int x = 查宮名(宮名);
		int y;
		StarInfoHeader sif;
		StarInfoBody sib;
		
		for(int i=0; i<classA.length;i++){
			y = 查甲星曜(classA[i]);
			if(x==-1||y==-1){//防止出現怪東西
			} else {
				// y is a resource id rather than an index, and lookstars[x] selects that star's
				// text for this palace.
				String lookstars[] = this.getResources().getStringArray(y);
				// Builds the title from star and palace, e.g. "紫微臨命宮".
				sif = new StarInfoHeader(this,classA[i]+"臨"+宮名);//標題
				sib = new StarInfoBody(this, lookstars[x]);//內文
				//設置
				sd_Main.addView(sif);
				sd_Main.addView(sib);
				
			}
		}
		String luksaatname[] = this.getResources().getStringArray(R.array.luksaat);
		String gatsingname[] = this.getResources().getStringArray(R.array.gatsing);
		// A second pass over the same names. 吉星 and 六煞 share no names, so each star yields at most
		// one entry here, and major stars match neither.
		for(int i=0; i<classA.length;i++){
			int yy=查吉星(classA[i]);
			if(yy!=-1){
				sif = new StarInfoHeader(this, classA[i]);
				sib = new StarInfoBody(this,gatsingname[yy]);
				sd_Main.addView(sif);
				sd_Main.addView(sib);
			}
			int iy=查六煞(classA[i]);
			if(iy!=-1){
				sif = new StarInfoHeader(this, classA[i]);
				sib = new StarInfoBody(this,luksaatname[iy]);
				sd_Main.addView(sif);
				sd_Main.addView(sib);
			}
		}
		int ic;
		String starclassb[] = this.getResources().getStringArray(R.array.starclassb);
		for(int i=0;i<classB.length;i++){
			ic=查乙星曜(classB[i]);
			if(ic!=-1){
				sif = new StarInfoHeader(this,乙星名表[ic]);
				sib = new StarInfoBody(this, starclassb[ic]);
				sd_Main.addView(sif);
				sd_Main.addView(sib);
			}
		}
		String starclassc[] = this.getResources().getStringArray(R.array.starclassc);
		for(int i=0; i<classC.length;i++){
			ic=查丙星曜(classC[i]);
			if(ic!=-1){
				sif = new StarInfoHeader(this,丙星名表[ic]);
				sib = new StarInfoBody(this, starclassc[ic]);
				sd_Main.addView(sif);
				sd_Main.addView(sib);
			}
		}
		String starclassde[] = this.getResources().getStringArray(R.array.starclassde);
		for(int i=0; i<classDE.length;i++){
			ic=查丁戊星曜(classDE[i]);
			if(ic!=-1){
				sif = new StarInfoHeader(this,丁戊星[ic]);
				sib = new StarInfoBody(this, starclassde[ic]);
				sd_Main.addView(sif);
				sd_Main.addView(sib);
			}
		}
	}
	private int 查甲星曜(String name){
		int i=0,j=-1;
		while(i<this.甲星.length){
			if(甲星[i].equals(name)){
				j=i;
				break;
			}
			i++;
		}
		if(j==-1)return -1;
		// Returns the resource id from the parallel table rather than the index, so the caller can
		// pass it straight to getStringArray.
		return 甲星表[j];
	}
	private int 查吉星(String name){
		int i=0, j=-1;
		while(i<this.吉星.length){
			if(吉星[i].equals(name)){
				j=i;
				break;
			}
			i++;
		}
		// Linear search that returns the first matching index, or -1 when none matches. The other
		// lookups below follow the same pattern, each over its own table.
		return j;
	}
	private int 查六煞(String name){
		int i=0, j=-1;
		while(i<this.六煞.length){
			if(六煞[i].equals(name)){
				j=i;
				break;
			}
			i++;
		}
		return j;
	}
	private int 查乙星曜(String name){
		int i =0, j=-1;
		while(i<this.乙星.length){
			if(乙星[i].equals(name)){
				j=i;
				break;
			}
			i++;
		}
		return j;
	}
	private int 查丙星曜(String name){
		int i =0, j=-1;
		while(i<this.丙星.length){
			if(丙星[i].equals(name)){
				j=i;
				break;
			}
			i++;
		}
		return j;
	}
	private int 查丁戊星曜(String name){
		int i =0, j=-1;
		while(i<this.丁戊星.length){
			if(丁戊星[i].equals(name)){
				j=i;
				break;
			}
			i++;
		}
		return j;
	}
	private int 查宮名(String name){
		int i=0;
		// A null or unknown name returns -1.
		while(i<宮名表.length){
			if(宮名表[i].equals(name))return i;
			i++;
		}
		return -1;
	}
}
