/*
 * Builds a twelve-palace chart from lunar birth data and a flowing year, then draws it on an
 * Android Canvas and maps touches back to palaces. 起命盤 runs a fixed chain of private steps that
 * fill Palace slots 1–12, indexed by earthly-branch digit. The steps add stem-branch pairs, palace
 * names, decadal and minor limits, five grades of stars, transforms and brightness, and each one
 * reads what earlier steps wrote. The Get… accessors copy a palace's stars into 1-based string
 * tables. print命盤 lays palaceRects out on a 4×4 grid, shades the selected palace and its three
 * related palaces, and draws lines between them; checkSel reads the same rectangles, so hit tests
 * only work after a draw.
 */
package com.obrinex.zimei.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.obrinex.zimei.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Palace lists and counters are created only in the constructor and no method here clears them, so
 * a second 起命盤 call on the same instance appends stars to what the first call left.
 */
public class DestinyChart{
	public class DecadalEntry{
		public String 大限;//十年大限
		public String 宮位;//宮位名稱
	}

	/**
	 * This flag goes to 查支系諸星 while the chart is built, so changing it affects only charts built
	 * afterwards.
	 */
	public boolean is命馬() {
		return lifeHorse;
	}

	public void set命馬(boolean horse) {
		this.lifeHorse = horse;
	}

	/**
	 * This flag goes to 查時系諸星 while hour stars are placed; a change counts from the next 起命盤.
	 */
	public boolean is火鈴加時() {
		return fireBellAtHour;
	}

	public void set火鈴加時(boolean fireBellAtHour) {
		this.fireBellAtHour = fireBellAtHour;
	}

	/**
	 * The three year strings are passed to 查四化 together with the birth-year stem, so a change
	 * counts only from the next 起命盤.
	 */
	public String get庚年四化() {
		return gengYearTransform;
	}

	public void set庚年四化(String str) {
		this.gengYearTransform = str;
	}

	public String get戊年四化() {
		return wuYearTransform;
	}

	public void set戊年四化(String str) {
		this.wuYearTransform = str;
	}

	public String get壬年四化() {
		return renYearTransform;
	}

	public void set壬年四化(String str) {
		this.renYearTransform = str;
	}

	/**
	 * Every placement step raises a 級星數 counter at the same moment it adds to the matching list,
	 * and the readers loop by the counter, so the two must always change together. 身宮 holds null
	 * or "身宮", 大限 a "start-end" age range, and 小限 a comma-separated age list or null.
	 */
	public class Palace{
		public int 甲級星數;
		public ArrayList<GradeAStar> 甲級星;
		public int 乙級星數;
		public ArrayList<GradeBStar> 乙級星;
		public int 丙級星數;
		public ArrayList<GradeCStar> 丙級星;
		public int 丁級星數;
		public ArrayList<GradeDStar> 丁級星;
		public int 戊級星數;
		public ArrayList<GradeEStar> 戊級星;
		public String 干支;
		public String 宮名;
		public String 身宮;
		public String 大限;
		public String 小限;
	}

	/**
	 * 四化 holds the label attached by placeTransformStars, 亮度 the star's own brightness and 四化亮度
	 * the brightness looked up for that label; each stays null when no table entry applies.
	 */
	public class GradeAStar{
		public String 星曜;
		public String 四化;
		public String 亮度;
		public String 四化亮度;
	}

	public class GradeBStar {
		public String 星曜;
		public String 亮度;
	}

	public class GradeCStar {
		public String 星曜;
		public String 亮度;
	}

	public class GradeDStar{
		public String 星曜;
		public String 亮度;
	}

	public class GradeEStar{
		public String 星曜;
		public String 亮度;
	}
	/**
	 * Used only to read string resources for the prompts drawn on the chart.
	 */
	private Context appContext;

	private int leapMonth=3;
	/**
	 * The date is cut at fixed positions 0–4, 5–7 and 8–10, so any other layout breaks the age
	 * count in both places that parse it.
	 */
	private String bDate; //格式 yyyy/MM/dd 或 不詳
	/**
	 * Drawn only next to a known date; the time is not used in any calculation.
	 */
	private String bTime;
	public String 某甲姓名;
	public String 某甲性別;
	/**
	 * Thirteen slots: 1–12 are the palaces, numbered by the same branch digit that Digit2地支 and
	 * 地支2Digit convert, and slot 0 is created but is not one of the twelve.
	 */
	private Palace[] palaces;
	private EarthlyBranches branchTable;
	private HeavenlyStems stemTable;
	private TwelvePalaces palaceNameTable;
	private ChineseMonthConverter numberConverter;
	private TigerHead tigerStartTable;
	private LifeBodyTable lifeBodyTable;
	private FiveElementsBureau fiveElementTable;
	private DecadalLimit decadalTable;
	private ZiWeiLookup ziWeiTable;
	private MainStarChart mainStarTable;
	private StemRelatedStars stemStarTable;
	private MonthStarChart monthStarTable;
	private HourStarChart hourStarTable;
	private BranchStarTable branchStarTable;
	private DayStarTable dayStarTable;
	private LifeStageLookup lifeStageTable;
	private DoctorStars doctorStarTable;
	private HeavenlyAngelStars endAngelStarTable;
	private YearlyBeforeStarTable yearlyBeforeStarTable;
	private YearlyGeneralStarTable yearlyGeneralStarTable;
	private VoidStarTable voidStarTable;
	private FourTransformStars transformStarTable;
	private StarTable brightnessTable;

	/**
	 * Source of every birth stem, branch, month, day and hour string that the placement steps
	 * read.
	 */
	public BirthChart 某甲生辰;
	private String fiveElementBureau;//五行局
	private String yinYangType;//陰陽別
	/**
	 * Two characters, stem then branch; 流歲 splits it into yearlyStem and yearlyBranch.
	 */
	private String yearlyFlow; //流年干支
	private String yearlyStem;
	private String yearlyBranch;
	private String flowMonth;
	private String flowDay;
	private String flowHour;

	private boolean lifeHorse=true;
	private boolean fireBellAtHour=true;
	//預設戊、庚、壬年四化
	private String gengYearTransform="陽武同陰";
	private String wuYearTransform="貪陰弼機";
	private String renYearTransform="梁紫輔武";

	/**
	 * After a draw with sel -1 this holds -1, which makes later redraws with sel 0 highlight 命宮
	 * again.
	 */
	private int lastSel=0;//最近一次被點選的宮 1~12 ; 0:初始
	private int pid=0;//來自哪個畫面(R.id)
	/**
	 * Slot 0 is the centre information panel and 1–12 are the palace cells; all are zero until the
	 * first print命盤.
	 */
	private Rect[] palaceRects;//命盤中每個星宮畫布座標資料

	//建構子
	public DestinyChart(Context ctx){

		this.appContext=ctx;
		palaces=new Palace[13];
		palaceRects=new Rect[13];
		for (int i=0;i<palaceRects.length;i++){
			palaceRects[i]=new Rect();
			palaceRects[i].top=0;
			palaceRects[i].left=0;
			palaceRects[i].bottom=0;
			palaceRects[i].right=0;
		}
		// Slot 0 also gets a Palace, so no index from 0 to 12 ever holds null.
		for(int i=0; i<=12;i++) {
			Palace p = new Palace();
			p.甲級星 = new ArrayList<GradeAStar>();
			p.乙級星 = new ArrayList<GradeBStar>();
			p.丙級星 = new ArrayList<GradeCStar>();
			p.丁級星 = new ArrayList<GradeDStar>();
			p.戊級星 = new ArrayList<GradeEStar>();
			palaces[i]=p;
		}
		//設定初始參數值
		this.branchTable=new EarthlyBranches();
		this.stemTable=new HeavenlyStems();
		this.palaceNameTable=new TwelvePalaces();
		this.numberConverter=new ChineseMonthConverter();
		this.tigerStartTable=new TigerHead();
		this.lifeBodyTable=new LifeBodyTable();
		this.fiveElementTable=new FiveElementsBureau();
		this.decadalTable=new DecadalLimit();
		this.ziWeiTable=new ZiWeiLookup();
		this.mainStarTable=new MainStarChart();
		this.stemStarTable=new StemRelatedStars();
		this.monthStarTable=new MonthStarChart();
		this.hourStarTable=new HourStarChart();
		this.branchStarTable=new BranchStarTable();
		this.dayStarTable=new DayStarTable();
		this.lifeStageTable=new LifeStageLookup();
		this.doctorStarTable=new DoctorStars();
		this.endAngelStarTable=new HeavenlyAngelStars();
		this.yearlyBeforeStarTable=new YearlyBeforeStarTable();
		this.yearlyGeneralStarTable=new YearlyGeneralStarTable();
		this.voidStarTable=new VoidStarTable();
		this.transformStarTable=new FourTransformStars();
		this.brightnessTable=new StarTable();

	}
	/**
	 * Returns 0 before any selection, -1 after a 命宮 default draw, otherwise the last palace 1–12.
	 */
	public int getLastSel(){
		return this.lastSel;
	}
	public void setLeapMonth(int leapMonth){
		this.leapMonth=leapMonth;
	}

	/**
	 * Returns the chart's own Palace object, so changes a caller makes appear in later draws; idx
	 * must be 0–12.
	 */
	public Palace get宮詳(int idx){
		return palaces[idx];
	}

	/**
	 * Parts not yet set by 流歲 are concatenated as the text "null".
	 */
	public String 流歲toString(){
		return this.yearlyFlow+"年"+this.flowMonth+"月"+this.flowDay+"日"+this.flowHour+"時";
	}

	/**
	 * Must be called before 起命盤 when the decadal view is used and before any drawing, since both
	 * read bDate.
	 */
	public void 西曆生辰(String date,String time){
		this.bDate=date;
		this.bTime=time;
	}

	/**
	 * 依使用者資料建立命盤
	 * @param gender 男或女
	 * @param birthYear 出生年
	 * @param birthMonth 出生月
	 * @param birthDay 出生日
	 * @param birthHour 出生時
	 */
	public void 起命盤(String name,String gender, String birthYear, String birthMonth,String birthDay,
						   String birthHour,
						   String flowYear,String flowMonth,String flowDay,String flowHour,int pid){
		某甲姓名=name;
		某甲性別=gender;
		某甲生辰 = new BirthChart(birthYear, birthMonth, birthDay, birthHour);
		this.numberConverter.setLeapday(this.numberConverter.中2數(某甲生辰.生日()));
		// The leap month comes from setLeapMonth, so that must be called before this method. Its
		// value carries over to later charts.
		this.numberConverter.setLeapmth(this.leapMonth);
		// Must run before placeYearlyBeforeStars and placeYearlyGeneralStars, which read
		// yearlyBranch.
		this.流歲(flowYear,flowMonth,flowDay,flowHour);
		// The result feeds buildDecadal, placeLifeStages and placeDoctorStars.
		yinYangType = stemTable.陰陽別(某甲生辰.生年天干(), gender);

		// Stored for setDecadalYearlyPalaces and for the title chosen in print某甲資料.
		this.pid=pid;
		// Order matters: arrangeMinor reads branches from 干支, findPalace needs names,
		// placeDayStars and placeDoctorStars need 左輔, 右弼, 文昌, 文曲 and 祿存 among grade-A stars, and
		// setStarBrightness needs the transforms already set.
		this.setTigerStart();/*排列十二宮干支*/
		/* 排列十二地支宮名　*/
		this.buildLifeBodyPalaces();
		this.setFiveElementBureau();
		/* 排列十二地支大限　*/
		this.buildDecadal();
		/*排列小限*/
		this.arrangeMinor();
		this.placeMajorStars();
		this.placeStemStars();

		this.placeMonthStars();
		this.placeHourStars();

		this.placeBranchStars();/*依年支與生月放入支系諸星*/
		this.placeDayStars();
		this.placeLifeStages();
		this.placeDoctorStars();
		this.placeEndAngelStars();
		this.placeYearlyBeforeStars();
		this.placeYearlyGeneralStars();
		this.placeVoidStars();
		this.placeTransformStars();
		this.setStarBrightness();/*排列星曜廟平旺落陷紀錄*/
		// Only the decadal and flowing-year views rename palaces, and they do it after every star
		// was placed under the natal names.
		if(this.pid == R.id.info_item_id_plate_2 || this.pid == R.id.info_item_id_plate_3){
			this.setDecadalYearlyPalaces(this.pid);
		}
	}

	/**
	 * 將指定宮位置換為大限宮位或流年宮位
	 */
	private void setDecadalYearlyPalaces(int pid){
		// The scan records the indices of 命宮 and 身宮; when a name appears more than once the last
		// index wins, and 0 remains when it is absent.
		int dp=0;//大限宮位
		int sp=0;//本命宮位
		int np=0;//本命身宮
		for(int i=1; i<13; i++){
			if (palaces[i].宮名.contentEquals("命宮")) {
				sp = i;
			}
			if(palaces[i].身宮 !=null) {
				if (palaces[i].身宮.contentEquals("身宮")) {
					np = i;
				}
			}
		}
		if(pid == R.id.info_item_id_plate_2) {
			Calendar birth=Calendar.getInstance();
			int nowAge=-1;
			if(this.bDate.contentEquals("不詳")) {
				nowAge=this.某甲生辰.計歲數(yearlyFlow);
			}else {
				// clear() drops the time fields so birth is midnight, and Calendar months are
				// zero-based, hence the -1.
				birth.clear();
				birth.set(Integer.valueOf(this.bDate.substring(0, 4)), Integer.valueOf(this.bDate.substring(5, 7)) - 1, Integer.valueOf(this.bDate.substring(8, 10)));
				Calendar current = Calendar.getInstance();
				Calendar round = (Calendar) birth.clone();
				// The loop counts passed anniversaries from -1: born 2000/05/10 and checked on
				// 2024/03/01, 24 rounds pass before 2024/05/10 is after today, giving 23.
				while (!round.after(current)) {
					round.add(Calendar.YEAR, 1);
					nowAge++;
				}
				// A birth date in the future leaves -1, which becomes 1 here.
				if (nowAge < 0) nowAge = 1;
			}

			// Each 大限 must be digits around a "-". The first palace whose inclusive range holds
			// the age becomes dp, so age 23 matches "22-31".
			for (int i = 1; i < 13; i++) {
				String decs=palaces[i].大限;
				int ai1=decs.indexOf("-");
				int s=Integer.valueOf(decs.substring(0,ai1));
				int e=Integer.valueOf(decs.substring(ai1+1,decs.length()));
				if (nowAge >= s && nowAge <= e) {
					dp = i;
					break;
				}
			}
		}
		if(pid == R.id.info_item_id_plate_3) {
			// Character 1 of yearlyFlow is the flowing-year branch, and it is matched against the
			// branch character of each palace's 干支.
			String ys=this.yearlyFlow.substring(1,2);
			for (int i = 1; i < 13; i++) {
				if (palaces[i].干支.substring(1,2).contentEquals(ys)) {
					dp = i;
					break;
				}
			}

		}
		// With no matching palace, the chart keeps its natal names.
		if(dp==0)return;

		// The naming matches buildLifeBodyPalaces: with dp 8, palace 9 gets 查宮位(12), palace 10
		// gets 11, and so on until palace 8 gets 查宮位(1). The loop ends with np1 back at dp+1.
		int np1=dp+1;
		if(np1>12) np1=1;
		for(int i=12; i>=1; i--) {
			palaces[np1].宮名=this.palaceNameTable.查宮位(i);
			np1++;
			if(np1>12) np1=1;
		}

		// The old body mark is cleared before it is moved, so only one palace carries it.
		palaces[np].身宮=null;

		// The body palace shifts as far as 命宮 moved, modulo 12. With sp 5, np 9 and dp 8, np1 is 9
		// and sps = 9+(9-6) = 12. The sum stays within -11..23, so one ±12 brings it into 1–12.
		int sps=np+(np1-(sp+1));
		if(sps>12)sps-=12;
		if(sps<1) sps+=12;
		palaces[sps].身宮="身宮";
	}

	/**
	 * 依寅首排列十二宮干支
	 */
	private void setTigerStart() {
		String yearStem = this.某甲生辰.生年天干();  /*生年天干*/
		int[] tigerPalaces = new int[13];        /*儲存各宮十天干代碼*/
		// Stems are digits 1–10 and the first is assigned to palace 3. With head 3, palaces 3–12
		// get 3…10, 1, 2, then palaces 1 and 2 take 3 and 4, repeating two stems because twelve
		// palaces share ten stems.
		int head = stemTable.天干2Digit(tigerStartTable.查寅首(yearStem));
		for (int i = 3; i <= 12; i++) {/*3~12*/
			tigerPalaces[i] = head;/*從寅宮開始,依序排下去*/
			head++;
			if (head > 10) {
				head = 1;
			}
		}
		tigerPalaces[1] = head;
		head+=1;
		if (head > 10) {
			head = 1;
		}
		tigerPalaces[2] = head;
		for (int i = 1; i <= 12; i++) {/*1~12*/
			palaces[i].干支 = stemTable.Digit2天干(tigerPalaces[i]) + branchTable.Digit2地支(i);
		}
	}

	/**
	 * 排列十二地支宮名
	 */
	private void buildLifeBodyPalaces() {
		/*依生月生時查表排命宮地支*/
		String startPosition = lifeBodyTable.查命宮(numberConverter.中2數(某甲生辰.生月()), branchTable.地支2Digit(某甲生辰.生時()));/*查命宮*/
		/*依生月生時查表排身宮地支*/
		String bodyPalace = lifeBodyTable.查身宮(numberConverter.中2數(某甲生辰.生月()), branchTable.地支2Digit(某甲生辰.生時()));/*查身宮*/
		// Names start one palace past 命宮 and count down. With 命宮 at 5, palace 6 gets 查宮位(12),
		// palace 7 gets 11, and palace 5 ends with 查宮位(1).
		int namingPosition = branchTable.地支2Digit(startPosition) + 1;
		if (namingPosition > 12) {
			namingPosition = 1;
		}
		int palaceNumber = 12;
		for (int index = 12; index >= 1; index--, palaceNumber--) {
			palaces[namingPosition].宮名 = palaceNameTable.查宮位(palaceNumber);
			namingPosition++;
			if (namingPosition > 12) {
				namingPosition = 1;
			}
		}
		//儲存身宮資訊到結構變數
		palaces[branchTable.地支2Digit(bodyPalace)].身宮 = "身宮";
	}

	/**
	 * Reads the 命宮 index, so it must run after buildLifeBodyPalaces.
	 */
	private void setFiveElementBureau(){
		/*五局*/
		this.fiveElementBureau = fiveElementTable.查五行局(stemTable.天干2Digit(某甲生辰.生年天干()), findPalace("命宮"));
	}

	/**
	 * 排列十二地支大限
	 */
	private void buildDecadal() {
		// Rows 1–12 give a palace name in column 1 and a range in column 2; placement is by name,
		// so names must exist first.
		String[][] decadalKi = decadalTable.查大限(this.fiveElementBureau, this.yinYangType);
		for (int index = 1; index <= 12; index++) {
			palaces[findPalace(decadalKi[index][1])].大限 = decadalKi[index][2];
		}
	}

	/**
	 * 依生年地支及性別排列小限
	 */
	private void arrangeMinor() {
		String birthBranch = this.某甲生辰.生年地支(); /*生年地支*/
		String startBranch = "";

	/* 寅午戌年 */
		if (birthBranch.contentEquals("寅") || birthBranch.contentEquals("午") || birthBranch.contentEquals("戌")){
			startBranch = "辰";
		}

	/* 申子辰年 */
		if (birthBranch.contentEquals("申") || birthBranch.contentEquals("子") || birthBranch.contentEquals("辰")){
			startBranch = "戌";
		}

	/* 亥卯未年 */
		if (birthBranch.contentEquals("亥") || birthBranch.contentEquals("卯") || birthBranch.contentEquals("未")){
			startBranch = "丑";
		}

	/* 巳酉丑年 */
		if (birthBranch.contentEquals("巳") || birthBranch.contentEquals("酉") || birthBranch.contentEquals("丑")){
			startBranch = "未";
		}

		// A birth branch outside the four groups leaves startBranch empty. No palace then matches and
		// no 小限 is written.
		int minorPalace = 0;
		// Palaces are matched by the branch character in 干支, which needs setTigerStart to have
		// run.
		for (int month = 1; month < 13; month++) {
			if (Get宮位地支(month).contentEquals(startBranch)) {
				minorPalace = month;
				break;
			}
		}

		if (minorPalace != 0) {
			// Ages 1–84 go around the twelve palaces seven times. A male chart starting at palace
			// 5 gives palace 5 "1,13,25,…,73" and palace 6 "2,14,…".
			for (int startAge = 1; startAge < 85; startAge++) {
				if (palaces[minorPalace].小限 == null){
					palaces[minorPalace].小限 = ("" + startAge);
				}
				else{
					palaces[minorPalace].小限 += "," + startAge;
				}

				// Any gender other than "男" steps backward.
				if (this.某甲性別.contentEquals("男")) {
					minorPalace++;
					if (minorPalace > 12) {
						minorPalace = 1;
					}
				} else {
					minorPalace--;
					if (minorPalace < 1) {
						minorPalace = 12;
					}
				}
			}
		}
	}

	/**
	 * 排列十四正星
	 */
	private void placeMajorStars() {
		// Each of the 14 rows gives a star name in column 2 and a branch in column 3. All are
		// grade A, with 四化 and 亮度 left null for later steps.
		String[][] ziWeiKi = mainStarTable.查十四正星(ziWeiTable.查紫微(this.fiveElementBureau,numberConverter.中2數(某甲生辰.生日())));
		for (int index = 1; index <= 14; index++) {/*1~14*/
			palaces[branchTable.地支2Digit(ziWeiKi[index][3])].甲級星數++;
			GradeAStar grade = new GradeAStar();
			grade.星曜 = ziWeiKi[index][2];
			palaces[branchTable.地支2Digit(ziWeiKi[index][3])].甲級星.add(grade);
		}
	}

	/**
	 * 依生年天干放入干系諸星
	 */
	private void placeStemStars() {
		// Column 1 holds the grade; only 甲, 乙 and 丙 rows are stored, and any other grade is
		// skipped.
		String[][] stemKi = stemStarTable.查干系諸星(this.某甲生辰.生年天干());
		for (int starNumber = 1; starNumber <= 10; starNumber++) {
			if (stemKi[starNumber][1].equals("甲")) {
				palaces[branchTable.地支2Digit(stemKi[starNumber][3])].甲級星數++;
				GradeAStar grade = new GradeAStar();
				grade.星曜 = stemKi[starNumber][2];
				palaces[branchTable.地支2Digit(stemKi[starNumber][3])].甲級星.add(grade);
			}
			if (stemKi[starNumber][1].equals("乙")) {
				palaces[branchTable.地支2Digit(stemKi[starNumber][3])].乙級星數++;
				GradeBStar grade = new GradeBStar();
				grade.星曜 = stemKi[starNumber][2];
				palaces[branchTable.地支2Digit(stemKi[starNumber][3])].乙級星.add(grade);
			}
			if (stemKi[starNumber][1].equals("丙")) {
				palaces[branchTable.地支2Digit(stemKi[starNumber][3])].丙級星數++;
				GradeCStar grade = new GradeCStar();
				grade.星曜 = stemKi[starNumber][2];
				palaces[branchTable.地支2Digit(stemKi[starNumber][3])].丙級星.add(grade);
			}
		}
	}

	/**
	 * 排列月系諸星
	 */
	private void placeMonthStars() {
		int lunarMonth = numberConverter.中2數(某甲生辰.生月());/*生月*/
		// The month number picks eight rows; only 甲 and 乙 grades are kept.
		String[][] monthS = monthStarTable.查月系諸星(lunarMonth);
		for (int starNumber = 1; starNumber <= 8;starNumber++) {
			if (monthS[starNumber][1].equals("甲")) {
				palaces[branchTable.地支2Digit(monthS[starNumber][3])].甲級星數++;
				GradeAStar grade = new GradeAStar();
				grade.星曜 = monthS[starNumber][2];
				palaces[branchTable.地支2Digit(monthS[starNumber][3])].甲級星.add(grade);
			}
			if (monthS[starNumber][1].equals("乙")) {
				palaces[branchTable.地支2Digit(monthS[starNumber][3])].乙級星數++;
				GradeBStar grade = new GradeBStar();
				grade.星曜 = monthS[starNumber][2];
				palaces[branchTable.地支2Digit(monthS[starNumber][3])].乙級星.add(grade);
			}
		}
	}

	/**
	 * 排列時系諸星
	 */
	private void placeHourStars() {
		String birthBranch = this.某甲生辰.生年地支(); /*生年地支*/
		String hourBranch = this.某甲生辰.生時(); /*生時*/
		// The lookup receives the hour branch digit, the birth-year branch and the fireBellAtHour
		// flag.
		String[][] hourKi = hourStarTable.查時系諸星(branchTable.地支2Digit(hourBranch),birthBranch,this.fireBellAtHour);
		for (int index = 1; index <= 8;index++) {
			if (hourKi[index][1].equals("甲")) {
				palaces[branchTable.地支2Digit(hourKi[index][3])].甲級星數++;
				GradeAStar grade = new GradeAStar();
				grade.星曜 = hourKi[index][2];
				palaces[branchTable.地支2Digit(hourKi[index][3])].甲級星.add(grade);
			}
			if (hourKi[index][1].equals("乙")) {
				palaces[branchTable.地支2Digit(hourKi[index][3])].乙級星數++;
				GradeBStar grade = new GradeBStar();
				grade.星曜 = hourKi[index][2];
				palaces[branchTable.地支2Digit(hourKi[index][3])].乙級星.add(grade);
			}
		}
	}

	/**
	 * 排列支系星
	 */
	private void placeBranchStars() {
		// Rows 1–16 are placed by branch as in the other steps; rows 17 and 18 are handled
		// separately below.
		String[][] branchKi = branchStarTable.查支系諸星(this.某甲生辰.生年地支(),branchTable.月2地支(numberConverter.中2數(某甲生辰.生月())),this.lifeHorse);
		for (int index = 1; index <= 16; index++) {
			if (branchKi[index][1].equals("甲")) {
				palaces[branchTable.地支2Digit(branchKi[index][3])].甲級星數++;
				GradeAStar grade = new GradeAStar();
				grade.星曜 = branchKi[index][2];
				palaces[branchTable.地支2Digit(branchKi[index][3])].甲級星.add(grade);
			}
			if (branchKi[index][1].equals("乙")) {
				palaces[branchTable.地支2Digit(branchKi[index][3])].乙級星數++;
				GradeBStar grade = new GradeBStar();
				grade.星曜 = branchKi[index][2];
				palaces[branchTable.地支2Digit(branchKi[index][3])].乙級星.add(grade);
			}
		}
		//第17顆星依宮名定位
		int starPalace = findPalace(branchKi[17][3]);
		palaces[starPalace].乙級星數++;
		GradeBStar grade = new GradeBStar();
		grade.星曜 = branchKi[17][2];
		palaces[starPalace].乙級星.add(grade);
		//第18顆星從身宮起依生年地支順數
		int bodyPalace=findPalace("身宮");
		// With 身宮 at 10 and birth-branch digit 4, the loop makes three steps, 10→11→12→1. Row 18's
		// column 3 is not read.
		for(int i=1; i<branchTable.地支2Digit(this.某甲生辰.生年地支()); i++) {
			bodyPalace++;
			if(bodyPalace>12) bodyPalace=1;
		}
		palaces[bodyPalace].乙級星數++;
		grade = new GradeBStar();
		grade.星曜 = branchKi[18][2];
		palaces[bodyPalace].乙級星.add(grade);
	}

	/**
	 * 依生日起算日系諸星
	 */
	private void placeDayStars() {
		// Only column 2 of rows 1–4 is read; each position is derived from a grade-A star already
		// on the chart.
		String[][] dayKi = dayStarTable.查日系諸星();

		//從左輔順數
		int starPalace = findGradeAStarPalace("左輔")[1];
		// The star moves forward one palace fewer than the lunar day, so day 3 makes two steps.
		for (int cycle = 1; cycle < this.numberConverter.中2數(this.某甲生辰.生日()); cycle++) {
			starPalace++;
			if (starPalace > 12){
				starPalace = 1;
			}
		}

		palaces[starPalace].乙級星數++;
		GradeBStar grade = new GradeBStar();
		grade.星曜 = dayKi[1][2];
		palaces[starPalace].乙級星.add(grade);

		//從右弼逆數
		starPalace = findGradeAStarPalace("右弼")[1];
		// 右弼 counts backward, wrapping from 1 to 12.
		for (int cycle = 1; cycle < this.numberConverter.中2數(this.某甲生辰.生日()); cycle++) {
			starPalace--;
			if (starPalace < 1){
				starPalace = 12;
			}
		}
		palaces[starPalace].乙級星數++;
		grade = new GradeBStar();
		grade.星曜 = dayKi[2][2];
		palaces[starPalace].乙級星.add(grade);

		//從文昌順數後退一宮
		starPalace = findGradeAStarPalace("文昌")[1];
		for (int cycle = 1; cycle < this.numberConverter.中2數(this.某甲生辰.生日()); cycle++) {
			starPalace++;
			if (starPalace > 12){
				starPalace = 1;
			}
		}
		// With 文昌 at 12 and day 3, two steps reach 2 and the step back gives 1.
		starPalace--;
		if (starPalace <1){
			starPalace = 12;
		}

		palaces[starPalace].乙級星數++;
		grade = new GradeBStar();
		grade.星曜 = dayKi[3][2];
		palaces[starPalace].乙級星.add(grade);

		//從文曲順數後退一宮
		starPalace = findGradeAStarPalace("文曲")[1];
		for (int cycle = 1; cycle < this.numberConverter.中2數(this.某甲生辰.生日()); cycle++) {
			starPalace++;
			if (starPalace > 12){
				starPalace = 1;
			}
		}
		starPalace--;
		if (starPalace <1){
			starPalace = 12;
		}

		palaces[starPalace].乙級星數++;
		grade = new GradeBStar();
		grade.星曜 = dayKi[4][2];
		palaces[starPalace].乙級星.add(grade);
	}

	/**
	 * 依五局及陰陽別排列長生十二神
	 */
	private void placeLifeStages() {
		// All twelve rows are stored as grade C at the branch in column 3.
		String[][] lifeKi = lifeStageTable.查長生十二神(this.fiveElementBureau,this.yinYangType);
		for (int starNumber = 1; starNumber <= 12; starNumber++) {
			palaces[branchTable.地支2Digit(lifeKi[starNumber][3])].丙級星數++;
			GradeCStar grade = new GradeCStar();
			grade.星曜 = lifeKi[starNumber][2];
			palaces[branchTable.地支2Digit(lifeKi[starNumber][3])].丙級星.add(grade);
		}
	}

	/**
	 * 從祿存所在宮位起排博士十二星
	 */
	private void placeDoctorStars() {
		// 祿存 must already be a grade-A star; its palace index is turned back into a branch
		// character for the lookup.
		int[] luCunPalace = findGradeAStarPalace("祿存");
		String[][] doctorKi = doctorStarTable.查博士十二星(branchTable.Digit2地支(luCunPalace[1]),this.yinYangType);
		for (int starNumber = 1; starNumber <= 12; starNumber++) {
			palaces[branchTable.地支2Digit(doctorKi[starNumber][3])].丙級星數++;
			GradeCStar grade = new GradeCStar();
			grade.星曜 = doctorKi[starNumber][2];
			palaces[branchTable.地支2Digit(doctorKi[starNumber][3])].丙級星.add(grade);
		}
	}

	/**
	 * 依命宮排列天殤、天使星
	 */
	private void placeEndAngelStars() {
		// Uses the 命宮 branch, so it must follow buildLifeBodyPalaces.
		String[][] Ki = this.endAngelStarTable.查天殤天使(branchTable.Digit2地支(findPalace("命宮")));

		for (int starNumber = 1; starNumber <= 2; starNumber++) {
			palaces[branchTable.地支2Digit(Ki[starNumber][3])].丙級星數++;
			GradeCStar grade = new GradeCStar();
			grade.星曜 = Ki[starNumber][2];
			palaces[branchTable.地支2Digit(Ki[starNumber][3])].丙級星.add(grade);
		}
	}

	/**
	 * 排列流年歲前諸星
	 */
	private void placeYearlyBeforeStars() {
		// Keyed by the flowing-year branch, not the birth year; grade 丁 goes to the D list and 戊
		// to the E list.
		String[][] Ki = yearlyBeforeStarTable.查流年歲前諸星(this.yearlyBranch);
		for (int starNumber = 1; starNumber <= 12; starNumber++) {
			if (Ki[starNumber][1].equals("丁")) {
				palaces[branchTable.地支2Digit(Ki[starNumber][3])].丁級星數++;
				GradeDStar grade = new GradeDStar();
				grade.星曜 = Ki[starNumber][2];
				palaces[branchTable.地支2Digit(Ki[starNumber][3])].丁級星.add(grade);
			}
			if (Ki[starNumber][1].equals("戊")) {
				palaces[branchTable.地支2Digit(Ki[starNumber][3])].戊級星數++;
				GradeEStar grade = new GradeEStar();
				grade.星曜 = Ki[starNumber][2];
				palaces[branchTable.地支2Digit(Ki[starNumber][3])].戊級星.add(grade);
			}
		}
	}

	/**
	 * 排列流年將前諸星
	 */
	private void placeYearlyGeneralStars() {
		// Same row layout and grade split as the before-stars, also keyed by yearlyBranch.
		String[][] Ki = yearlyGeneralStarTable.查流年將前諸星(this.yearlyBranch);
		for (int starNumber = 1; starNumber <= 12; starNumber++) {
			if (Ki[starNumber][1].equals("丁")) {
				palaces[branchTable.地支2Digit(Ki[starNumber][3])].丁級星數++;
				GradeDStar grade = new GradeDStar();
				grade.星曜 = Ki[starNumber][2];
				palaces[branchTable.地支2Digit(Ki[starNumber][3])].丁級星.add(grade);
			}
			if (Ki[starNumber][1].equals("戊")) {
				palaces[branchTable.地支2Digit(Ki[starNumber][3])].戊級星數++;
				GradeEStar grade = new GradeEStar();
				grade.星曜 = Ki[starNumber][2];
				palaces[branchTable.地支2Digit(Ki[starNumber][3])].戊級星.add(grade);
			}
		}
	}

	/**
	 * 依生年排列旬空星
	 */
	private void placeVoidStars() {
		// Two grade-C stars, keyed by the full birth-year string.
		String[][] Ki = voidStarTable.查旬空(某甲生辰.生年());
		for (int starNumber = 1; starNumber <= 2; starNumber++) {
			palaces[branchTable.地支2Digit(Ki[starNumber][3])].丙級星數++;
			GradeCStar grade = new GradeCStar();
			grade.星曜 = Ki[starNumber][2];
			palaces[branchTable.地支2Digit(Ki[starNumber][3])].丙級星.add(grade);
		}
	}

	/**
	 * 依生年天干排列四化星
	 */
	private void placeTransformStars() {
		// Column 3 names the star to mark and column 2 the label. The first grade-A star with that
		// name in palace order 1–12 receives it.
		String[][] brightKi = transformStarTable.查四化(this.某甲生辰.生年天干(),gengYearTransform, wuYearTransform, renYearTransform);
		for (int index = 1; index <= 4; index++) {
			int[] sp=findGradeAStarPalace(brightKi[index][3]);
			palaces[sp[1]].甲級星.get(sp[2]).四化=brightKi[index][2];
		}

	}

	/**
	 * 排列星曜廟平旺落陷紀錄
	 */
	private void setStarBrightness() {
		int[] sp=null;
		String br="";
		// The table's grade chooses which list is searched. A single backslash result means no
		// entry, and the field then stays null.
		for(int i=1; i<=brightnessTable.查星數();i++) {
			if(brightnessTable.查星級(i).equals("甲")) {
				sp=findGradeAStarPalace(brightnessTable.查星名(i));
				br =brightnessTable.查利陷(brightnessTable.查星名(i), branchTable.Digit2地支(sp[1]));
				if(!br.equals("\\")) {
					palaces[sp[1]].甲級星.get(sp[2]).亮度=br;
				}
			}
			if(brightnessTable.查星級(i).equals("乙")) {
				sp=findGradeBStarPalace(brightnessTable.查星名(i));
				br =brightnessTable.查利陷(brightnessTable.查星名(i), branchTable.Digit2地支(sp[1]));
				if(!br.equals("\\")) {
					palaces[sp[1]].乙級星.get(sp[2]).亮度=br;
				}
			}
			if(brightnessTable.查星級(i).equals("丙")) {
				sp=findGradeCStarPalace(brightnessTable.查星名(i));
				br =brightnessTable.查利陷(brightnessTable.查星名(i), branchTable.Digit2地支(sp[1]));
				if(!br.equals("\\")) {
					palaces[sp[1]].丙級星.get(sp[2]).亮度=br;
				}
			}
			if(brightnessTable.查星級(i).equals("丁")) {
				sp=findGradeDStarPalace(brightnessTable.查星名(i));
				br =brightnessTable.查利陷(brightnessTable.查星名(i), branchTable.Digit2地支(sp[1]));
				if(!br.equals("\\")) {
					palaces[sp[1]].丁級星.get(sp[2]).亮度=br;
				}

			}
			if(brightnessTable.查星級(i).equals("戊")) {
				sp=findGradeEStarPalace(brightnessTable.查星名(i));
				br =brightnessTable.查利陷(brightnessTable.查星名(i), branchTable.Digit2地支(sp[1]));
				if(!br.equals("\\")) {
					palaces[sp[1]].戊級星.get(sp[2]).亮度=br;
				}

			}
			// For this grade the name is a transform label, found through findTransformStarPalace,
			// and its brightness goes into 四化亮度.
			if(brightnessTable.查星級(i).equals("四化")) {
				sp=findTransformStarPalace(brightnessTable.查星名(i));
				br =brightnessTable.查利陷(brightnessTable.查星名(i), branchTable.Digit2地支(sp[1]));
				if(!br.equals("\\")) {
					palaces[sp[1]].甲級星.get(sp[2]).四化亮度=br;
				}

			}
		}
	}

	/*依星曜查所在宮位: [1]=宮位, [2]=該宮星曜序號*/
	private int[] findTransformStarPalace(String star) {
		// Slot 0 is unused and slot 1 stays 0 when nothing matches. The inner break only leaves
		// the star loop, so the sp[1] check stops the palace scan, and the first match in palace
		// order wins.
		int[] sp={0,0,0};
		/* 走遍十二地支宮位搜尋 */
		for(int palace =1; palace<=12;palace++){
			for(int i=0; i<this.palaces[palace].甲級星數;i++) {
				GradeAStar as =this.palaces[palace].甲級星.get(i);
				if(as.四化!=null) {
					if(as.四化.equals(star)) {
						sp[1]=palace;
						sp[2]=i;
						break;
					}
				}


			}
			if (sp[1]>0) {
				break;
			}
		}

		return sp;
	}

	/**
	 * Same search, matched on 星曜 of grade-A stars.
	 */
	private int[] findGradeAStarPalace(String star) {
		int[] sp={0,0,0};
		/* 走遍十二地支宮位搜尋 */
		for(int palace =1; palace<=12;palace++){
			for(int i=0; i<this.palaces[palace].甲級星數;i++) {
				GradeAStar as =this.palaces[palace].甲級星.get(i);
				if(as.星曜.equals(star)) {
					sp[1]=palace;
					sp[2]=i;
					break;
				}


			}
			if (sp[1]>0) {
				break;
			}
		}
		return sp;
	}

	/**
	 * Same search over the grade-B list.
	 */
	private int[] findGradeBStarPalace(String star) {
		int[] sp={0,0,0};
		/* 走遍十二地支宮位搜尋 */
		for(int palace =1; palace<=12;palace++){
			for(int i=0; i<this.palaces[palace].乙級星數;i++) {
				GradeBStar bs =this.palaces[palace].乙級星.get(i);
				if(bs.星曜.equals(star)) {
					sp[1]=palace;
					sp[2]=i;
					break;
				}


			}
			if (sp[1]>0) {
				break;
			}
		}
		return sp;
	}

	private int[] findGradeCStarPalace(String star) {
		int[] sp={0,0,0};
		/* 走遍十二地支宮位搜尋 */
		for(int palace =1; palace<=12;palace++){
			for(int i=0; i<this.palaces[palace].丙級星數;i++) {
				GradeCStar cs =this.palaces[palace].丙級星.get(i);
				if(cs.星曜.equals(star)) {
					sp[1]=palace;
					sp[2]=i;
					break;
				}


			}
			if (sp[1]>0) {
				break;
			}
		}
		return sp;
	}

	private int[] findGradeDStarPalace(String star) {
		int[] sp={0,0,0};
		/* 走遍十二地支宮位搜尋 */
		for(int palace =1; palace<=12;palace++){
			for(int i=0; i<this.palaces[palace].丁級星數;i++) {
				GradeDStar ds =this.palaces[palace].丁級星.get(i);
				if(ds.星曜.equals(star)) {
					sp[1]=palace;
					sp[2]=i;
					break;
				}

			}
			if (sp[1]>0) {
				break;
			}
		}
		return sp;
	}

	private int[] findGradeEStarPalace(String star) {
		int[] sp={0,0,0};
		/* 走遍十二地支宮位搜尋 */
		for(int palace =1; palace<=12;palace++){
			for(int i=0; i<this.palaces[palace].戊級星數;i++) {
				GradeEStar es =this.palaces[palace].戊級星.get(i);
				if(es.星曜.equals(star)) {
					sp[1]=palace;
					sp[2]=i;
					break;
				}
			}
			if (sp[1]>0) {
				break;
			}
		}
		return sp;
	}


	/**
	 * "身宮" is looked up by the body mark, skipping palaces without it. Any other name is compared
	 * with 宮名, which buildLifeBodyPalaces sets on all twelve. Returns 0 when nothing matches.
	 */
	private int findPalace(String palaceName){
        /* 找出宮位 */
		int p=0;
		if(palaceName.equals("身宮")){//身宮
			for(int i=1; i<=12;i++){
				if(palaces[i].身宮==null) continue;
				if(palaces[i].身宮.equals(palaceName)){
					p=i;
					break;

				}
			}
		}else{
			for(int i=1; i<=12;i++){
				if(palaces[i].宮名.equals(palaceName)){
					p=i;
					break;

				}
			}
		}
		return p;
	}

	public String Get五行局(){
		return this.fiveElementBureau;
	}

	public String Get宮名(int palaceIndex){
		return palaces[palaceIndex].宮名;
	}
    /**
     * 干支 is two characters, stem then branch.
     */
    public String Get宮位天干(int palaceIndex){
        return palaces[palaceIndex].干支.substring(0,1);
    }
    public String Get宮位地支(int palaceIndex){
        return palaces[palaceIndex].干支.substring(1,2);
    }

	/**
	 * Rows and columns start at 1. Two stars give a 3×5 table whose row 0 is null, and an empty
	 * palace gives 2×5 all null, so callers can always read row 1.
	 */
	public String[][] Get甲級星(int palace){
		String[][] s=null;
		if(palaces[palace].甲級星數>0) {
			s = new String[palaces[palace].甲級星數+1][5];
			for(int i=1; i<=palaces[palace].甲級星數;i++) {
				GradeAStar gradeA=palaces[palace].甲級星.get(i-1);
				s[i][1]=gradeA.星曜;
				s[i][2]=gradeA.亮度;
				s[i][3]=gradeA.四化;
				s[i][4]=gradeA.四化亮度;
			}
		}else{
			s = new String[2][5];
		}
		return s;
	}

	/**
	 * Same layout as Get甲級星 with name and brightness only; the C, D and E readers below follow it.
	 */
	public String[][] Get乙級星(int palace){
		String[][] s=null;
		if(palaces[palace].乙級星數>0) {
			s = new String[palaces[palace].乙級星數+1][3];
			for(int i=1; i<=palaces[palace].乙級星數;i++) {
				GradeBStar gradeB=palaces[palace].乙級星.get(i-1);
				s[i][1]=gradeB.星曜;
				s[i][2]=gradeB.亮度;
			}
		}else{
			s = new String[2][3];
		}
		return s;
	}

	public String[][] Get丙級星(int palace){
		String[][] s=null;
		if(palaces[palace].丙級星數>0) {
			s = new String[palaces[palace].丙級星數+1][3];
			for(int i=1; i<=palaces[palace].丙級星數;i++) {
				GradeCStar gradeC=palaces[palace].丙級星.get(i-1);
				s[i][1]=gradeC.星曜;
				s[i][2]=gradeC.亮度;
			}
		}else{
			s = new String[2][3];
		}
		return s;
	}

	public String[][] Get丁級星(int palace){
		String[][] s=null;
		if(palaces[palace].丁級星數>0) {
			s = new String[palaces[palace].丁級星數+1][3];
			for(int i=1; i<=palaces[palace].丁級星數;i++) {
				GradeDStar gradeD=palaces[palace].丁級星.get(i-1);
				s[i][1]=gradeD.星曜;
				s[i][2]=gradeD.亮度;
			}
		}else{
			s = new String[2][3];
		}
		return s;
	}

	public String[][] Get戊級星(int palace){
		String[][] s=null;
		if(palaces[palace].戊級星數>0) {
			s = new String[palaces[palace].戊級星數+1][3];
			for(int i=1; i<=palaces[palace].戊級星數;i++) {
				GradeEStar gradeE=palaces[palace].戊級星.get(i-1);
				s[i][1]=gradeE.星曜;
				s[i][2]=gradeE.亮度;
			}
		}else{
			s = new String[2][3];
		}
		return s;
	}
	/**
	 * yearlySB must hold at least two characters, stem then branch.
	 */
	public void 流歲(String yearlySB,String month,String day,String hour){
		this.yearlyFlow=yearlySB;
		this.yearlyStem=this.yearlyFlow.substring(0,1);
		this.yearlyBranch=this.yearlyFlow.substring(1,2);
		this.flowMonth=month;
		this.flowDay=day;
		this.flowHour=hour;
	}
	/**
	 * Edges are inclusive, so a point on a shared edge returns the lower index. Before the first
	 * draw every rectangle is zero and only (0,0) hits, returning 1; the centre panel and points
	 * outside return 0.
	 */
	public int checkSel(float clX,float clY){
		int i=1;
/* 走遍十二地支宮位搜尋 */
			for(i=1; i<=12;i++) {
				if(clY>=palaceRects[i].top&&clY<=palaceRects[i].bottom) {//縱向
					if(clX>=palaceRects[i].left && clX<=palaceRects[i].right) { //橫向
						return i;
					}

				}

			}

		return 0;
	}
	public void print命盤(Canvas g,int top, int left, int bottom, int right,int sel,int pid){
		// Integer division splits the area into 4×4 cells: bounds 0,0,800,800 give R = C = 200,
		// and any remainder is left unused at the right and bottom.
		int R=(bottom-top)/4;
		int C=(right-left)/4;
		// The centre 2×2 block is the information panel, (200,200)-(600,600) in the example.
		palaceRects[0].top=top+R;
		palaceRects[0].left=left+C;
		palaceRects[0].bottom=top+R*3;
		palaceRects[0].right=left+C*3;

		// Palaces run clockwise round the edge from the bottom row: 1 sits just left of the
		// bottom-right corner, 3 at bottom-left, 6 at top-left, 9 at top-right and 12 at
		// bottom-right; in the example palace 1 is (400,600)-(600,800).
		palaceRects[1].top=top+R*3;
		palaceRects[1].left=left+C*2;
		palaceRects[1].bottom=top+R*4;
		palaceRects[1].right=left+C*3;

		palaceRects[2].top=top+R*3;
		palaceRects[2].left=left+C*1;
		palaceRects[2].bottom=top+R*4;
		palaceRects[2].right=left+C*2;

		palaceRects[3].top=top+R*3;
		palaceRects[3].left=left;
		palaceRects[3].bottom=top+R*4;
		palaceRects[3].right=left+C;

		palaceRects[4].top=top+R*2;
		palaceRects[4].left=left;
		palaceRects[4].bottom=top+R*3;
		palaceRects[4].right=left+C;

		palaceRects[5].top=top+R;
		palaceRects[5].left=left;
		palaceRects[5].bottom=top+R*2;
		palaceRects[5].right=left+C;

		palaceRects[6].top=top;
		palaceRects[6].left=left;
		palaceRects[6].bottom=top+R;
		palaceRects[6].right=left+C;

		palaceRects[7].top=top;
		palaceRects[7].left=left+C*1;
		palaceRects[7].bottom=top+R;
		palaceRects[7].right=left+C*2;

		palaceRects[8].top=top;
		palaceRects[8].left=left+C*2;
		palaceRects[8].bottom=top+R;
		palaceRects[8].right=left+C*3;

		palaceRects[9].top=top;
		palaceRects[9].left=left+C*3;
		palaceRects[9].bottom=top+R;
		palaceRects[9].right=left+C*4;

		palaceRects[10].top=top+R;
		palaceRects[10].left=left+C*3;
		palaceRects[10].bottom=top+R*2;
		palaceRects[10].right=left+C*4;

		palaceRects[11].top=top+R*2;
		palaceRects[11].left=left+C*3;
		palaceRects[11].bottom=top+R*3;
		palaceRects[11].right=left+C*4;

		palaceRects[12].top=top+R*3;
		palaceRects[12].left=left+C*3;
		palaceRects[12].bottom=top+R*4;
		palaceRects[12].right=left+C*4;

		//命盤人物資料
		print某甲資料(g,palaceRects[0].top, palaceRects[0].left, palaceRects[0].bottom, palaceRects[0].right,pid);
		// Zeros match no palace, so with nothing selected every cell draws white.
		int[] triad=new int[4];
		// sel 0 redraws the previous selection, a positive sel picks that palace, and -1 picks 命宮.
		if(sel==0){
			if(this.lastSel>0){
				triad=查三方四正宮位(this.lastSel);
			}
			if(this.lastSel==-1){
				this.lastSel=this.findPalace("命宮");
				triad=查三方四正宮位(this.lastSel);
			}

		}
		if(sel>0){
			triad=查三方四正宮位(sel);
		}
		if(sel==-1){
			triad=查三方四正宮位(this.findPalace("命宮"));
			sel=this.findPalace("命宮");
		}
		// The selected palace and triad[1] (the same index) are shaded blue, the two trine palaces
		// green and the opposite palace red.
		for(int i=1; i<=12; i++){
			if(i==sel){
				print宮詳(g,palaceRects[i].top, palaceRects[i].left, palaceRects[i].bottom, palaceRects[i].right,i,true,1,pid);
			}else if(i==triad[1]){
				print宮詳(g,palaceRects[i].top, palaceRects[i].left, palaceRects[i].bottom, palaceRects[i].right,i,true,1,pid);
			}else if(i==triad[2] || i==triad[3]){
				print宮詳(g,palaceRects[i].top, palaceRects[i].left, palaceRects[i].bottom, palaceRects[i].right,i,true,2,pid);
			}else if(i==triad[0]){
				print宮詳(g,palaceRects[i].top, palaceRects[i].left, palaceRects[i].bottom, palaceRects[i].right,i,true,0,pid);
			}else{
				print宮詳(g,palaceRects[i].top, palaceRects[i].left, palaceRects[i].bottom, palaceRects[i].right,i,false,0,pid);
			}
		}
		// Lines follow the same selection, and lastSel is updated only for a positive sel or -1.
		if(sel==0){
			if(this.lastSel>0){
				print三方四正(g,top,left,bottom,right,this.lastSel);
			}
			if(this.lastSel==-1){
				print三方四正(g,top,left,bottom,right,this.findPalace("命宮"));
			}

		}
		if(sel>0){
			print三方四正(g,top,left,bottom,right,sel);
			this.lastSel=sel;
		}
		if(sel==-1){
			print三方四正(g,top,left,bottom,right,this.findPalace("命宮"));
			this.lastSel=sel;
		}
	}

	/**
	 * The four palaces are derived with the same offsets as 查三方四正宮位, with index 0 as the opposite
	 * palace.
	 */
	public void print三方四正(Canvas g,int top, int left, int bottom, int right,int sel){
		Point[]p=new Point[4];
		int[] tp=new int[4];
		tp[1]=sel;//所選宮位
		tp[2]=sel;
		tp[3]=sel;
		tp[0]=sel;
		for(int i=0; i<4; i++){
			p[i]=new Point();
		}
		for(int i=2; i<=5; i++){
			tp[2]++;
			if(tp[2]>12) tp[2]=1;
			tp[3]--;
			if(tp[3]<1) tp[3]=12;
		}
		for(int i=2; i<=7; i++){
			tp[0]--;//對宮
			if(tp[0]<1) tp[0]=12;
		}
		//連線端點取各宮朝向中宮的邊
		for(int i=0; i<=3; i++){
			// Edge cells use the midpoint of the side facing the centre, and corner cells use
			// their corner nearest the centre.
			switch(tp[i]){
				case 1:
				case 2:
					p[i].x=palaceRects[tp[i]].left+ (palaceRects[tp[i]].right -palaceRects[tp[i]].left)/2;
					p[i].y =palaceRects[tp[i]].top;
					break;
				case 3:
					p[i].x=palaceRects[tp[i]].right;
					p[i].y =palaceRects[tp[i]].top;
					break;
				case 4:
				case 5:
					p[i].x=palaceRects[tp[i]].right;
					p[i].y =palaceRects[tp[i]].top+(palaceRects[tp[i]].bottom -palaceRects[tp[i]].top)/2;
					break;
				case 6:
					p[i].x=palaceRects[tp[i]].right;
					p[i].y =palaceRects[tp[i]].bottom;
					break;
				case 7:
				case 8:
					p[i].x=palaceRects[tp[i]].left+ (palaceRects[tp[i]].right -palaceRects[tp[i]].left)/2;
					p[i].y =palaceRects[tp[i]].bottom;
					break;
				case 9:
					p[i].x=palaceRects[tp[i]].left;
					p[i].y =palaceRects[tp[i]].bottom;
					break;
				case 10:
				case 11:
					p[i].x=palaceRects[tp[i]].left;
					p[i].y =palaceRects[tp[i]].top+(palaceRects[tp[i]].bottom -palaceRects[tp[i]].top)/2;
					break;
				case 12:
					p[i].x=palaceRects[tp[i]].left;
					p[i].y =palaceRects[tp[i]].top;
					break;
			}
		}

		Paint paint = new Paint();
		paint.setColor(0xffff0000);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		// One red line joins the opposite palace to the selection, and the other three form a
		// triangle of the selection and its two trines.
		g.drawLine(p[0].x,p[0].y ,p[1].x,p[1].y ,paint);
		g.drawLine(p[1].x,p[1].y ,p[2].x,p[2].y ,paint);
		g.drawLine(p[2].x,p[2].y ,p[3].x,p[3].y ,paint);
		g.drawLine(p[3].x,p[3].y ,p[1].x,p[1].y ,paint);
	}

	public void print某甲資料(Canvas g,int top, int left, int bottom, int right,int isLinkV){
		// Age comes from 計歲數 when the date is unknown, otherwise from the same anniversary count
		// as setDecadalYearlyPalaces, where a future date gives 0 here.
		int age;
		// A panel 400 high gives text size 22 and, below, row height (400-22)/7 = 54.
		int textSize=(bottom-top)/20+2;
		if(this.bDate.contentEquals("不詳")) {
			age=this.某甲生辰.計歲數(yearlyFlow);
		}else {
			Calendar birth = Calendar.getInstance();
			birth.clear();
			birth.set(Integer.valueOf(this.bDate.substring(0,4)),Integer.valueOf(this.bDate.substring(5,7))-1,Integer.valueOf(this.bDate.substring(8,10)));
			Calendar current = Calendar.getInstance();
			Calendar round = (Calendar) birth.clone();
			int nowAge=-1;
			while (!round.after(current)) {
				round.add(Calendar.YEAR, 1);
				nowAge++;
			}
			if(nowAge<0) nowAge=0;
			age=nowAge;
		}
		// Clipping keeps text inside the panel, and restore undoes the clip for the later cells.
		g.save();
		g.clipRect(left,top,right,bottom);
		Paint paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(1.0f);
		g.drawRect(left,top,right,bottom,paint);
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.STROKE);
		g.drawRect(left,top,right-1,bottom-1,paint);
		int rowHeight=(bottom-top-textSize)/7;
		String title="";
		// The title follows the pid stored by 起命盤, while the link line follows the isLinkV
		// argument.
		switch(this.pid){
			case R.id.info_item_id_plate_2:
				title="大限盤";
				break;
			case R.id.info_item_id_plate_3:
				title="流年盤";
				break;
			default:
				title="本命盤";
				break;
		}
		printHorz(g,(left+right)/2,top+textSize*2+rowHeight*0,textSize+3,0xff000000, Typeface.DEFAULT_BOLD, Paint.Align.CENTER,title);
		String pp=this.某甲姓名;
		// Only "男" and "女" get an honorific; any other value leaves the name as is.
		pp=this.某甲性別.equals("男")?pp+" 先生":pp;
		pp=this.某甲性別.equals("女")?pp+" 女仕":pp;
		printHorz(g,(left+right)/2,top+textSize*2+rowHeight*1,textSize,0xff000000, Typeface.DEFAULT_BOLD, Paint.Align.CENTER,pp);
		// The time appears only with a known date.
		pp=this.bDate.contentEquals("不詳")?"西曆 "+this.bDate:"西曆 "+this.bDate+" "+this.bTime;
		printHorz(g,(left+right)/2,top+textSize*2+rowHeight*2,textSize,0xff000000, Typeface.DEFAULT_BOLD, Paint.Align.CENTER,pp);
		pp="農曆 "+某甲生辰.生年()+"年"+某甲生辰.生月()+"月"+某甲生辰.生日()+"日"+某甲生辰.生時()+"時";
		printHorz(g,(left+right)/2,top+textSize*2+rowHeight*3,textSize,0xff000000, Typeface.DEFAULT_BOLD, Paint.Align.CENTER,pp);
		pp=this.yinYangType+" 屬"+this.branchTable.地支2生肖(this.某甲生辰.生年地支())+" "+age+"歲";
		printHorz(g,(left+right)/2,top+textSize*2+rowHeight*4,textSize,0xff000000, Typeface.DEFAULT_BOLD, Paint.Align.CENTER,pp);
		pp=this.fiveElementBureau;
		printHorz(g,(left+right)/2,top+textSize*2+rowHeight*5,textSize,0xff000000, Typeface.DEFAULT_BOLD, Paint.Align.CENTER,pp);
		if(isLinkV>0){
			pp = this.appContext.getString(R.string.txt_linktoshow);
			printHorz(g, (left + right) / 2, top + textSize * 2 + rowHeight * 6 , textSize * 2 / 3, 0xff000000, Typeface.DEFAULT, Paint.Align.CENTER, pp);
		}
		g.restore();
	}

	/**
	 * Stem-branch runs down the right edge and limits and the name sit at the bottom. Grade-A
	 * stars form columns from the right, grade B from the top left, and grades E, D and C share a
	 * row near the bottom.
	 */
	public void print宮詳(Canvas g,int top, int left, int bottom, int right, int palace,
								   boolean shade, /*是否著色*/
								   int showLink,/*著色: 0紅 1藍 2綠; 1時可顯示點選提示*/
								   int pid){

		int starOffset;
		// A 200×200 cell gives text size 20, half size 10 and margin 200/20/2 = 5.
		int textSize=(bottom-top)/10;
		int halfText=textSize/2;
		int margin=(right-left)/20/2;
		g.save();
		g.clipRect(left,top,right,bottom);
		Paint paint = new Paint();
		if(shade){
			switch(showLink){
				case 0:
					paint.setColor(0xffffdddd);//紅
					break;
				case 1:
					paint.setColor(0xffddddff);//藍
					break;
				case 2:
					paint.setColor(0xffddffdd);//綠
					break;
			}
		}else{
			paint.setColor(0xffffffff);
		}
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(1.0f);
		g.drawRect(left,top,right,bottom,paint);
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.STROKE);
		g.drawRect(left,top,right-1,bottom-1,paint);
		Paint glyphPaint = new Paint();
		glyphPaint.setColor(0xff000000);
		glyphPaint.setTextSize(textSize);
		glyphPaint.setTypeface(Typeface.DEFAULT);
		glyphPaint.setAntiAlias(true);
		String pp=palaces[palace].干支;
		Rect glyphBounds=new Rect();
		// Layout is measured on one CJK glyph, its height and width each padded.
		glyphPaint.getTextBounds("國",0,1,glyphBounds);
		int textHeight=glyphBounds.height()+1;
		int textWidth=glyphBounds.width()+2;
		printVert(g,right-textWidth-margin,bottom-textHeight*2+halfText,textSize,0xff000000, Typeface.DEFAULT,pp);
		// Both branches place the limits the same way; only the bottom label gains a "身宮/" prefix.
		if (palaces[palace].身宮==null){
			printHorz(g, right-textWidth*2-margin, bottom-textHeight*2+halfText, textSize, 0xff000000,Typeface.DEFAULT, Paint.Align.RIGHT, palaces[palace].大限);
			if(palaces[palace].小限!=null)
				printHorz(g, right-textWidth*2-margin, bottom-textHeight*3+halfText, textSize-2, 0xff000000,Typeface.DEFAULT, Paint.Align.RIGHT, palaces[palace].小限);
			printHorz(g, right-textWidth*2-margin, bottom-textHeight+halfText, textSize, 0xff000000,Typeface.DEFAULT_BOLD, Paint.Align.RIGHT, palaces[palace].宮名);
		}else{
			printHorz(g, right-textWidth*2-margin, bottom-textHeight*2+halfText, textSize, 0xff000000,Typeface.DEFAULT, Paint.Align.RIGHT, palaces[palace].大限);
			if(palaces[palace].小限!=null)
				printHorz(g, right-textWidth*2-margin, bottom-textHeight*3+halfText, textSize-2, 0xff000000,Typeface.DEFAULT, Paint.Align.RIGHT, palaces[palace].小限);
			printHorz(g, right-textWidth*2-margin, bottom-textHeight+halfText, textSize, 0xff000000,Typeface.DEFAULT_BOLD, Paint.Align.RIGHT, palaces[palace].身宮+"/"+palaces[palace].宮名);
		}
		// Each grade-A star takes two glyph widths, moving leftward from the right edge.
		starOffset=textWidth+textWidth/2+margin;
		for(int i=1; i<=palaces[palace].甲級星數; i++,starOffset+=textWidth+textWidth){
			printVert(g,right-starOffset,top+halfText+textHeight,textSize+2,0xff0000ff, Typeface.DEFAULT_BOLD,palaces[palace].甲級星.get(i-1).星曜);
			pp ="";
			if(this.palaces[palace].甲級星.get(i-1).四化!=null)
				pp=this.palaces[palace].甲級星.get(i-1).四化;
			if(this.palaces[palace].甲級星.get(i-1).四化亮度!=null)
				pp=pp+this.palaces[palace].甲級星.get(i-1).四化亮度;
			// The transform label and its brightness go just left of the star column, and the
			// star's own brightness just right of it.
			printVert(g,right-starOffset-textWidth/2,(int)(textHeight*3+top+halfText*1.5),textSize,0xff000000, Typeface.DEFAULT,pp);
			//正星廟旺利陷
			if(this.palaces[palace].甲級星.get(i-1).亮度!=null) {
				pp=this.palaces[palace].甲級星.get(i-1).亮度;
				printVert(g, right - starOffset + textWidth / 2, (int)(textHeight * 3 + top + halfText * 1.5), textSize, 0xff000000, Typeface.DEFAULT, pp);
			}
		}
		int bx=margin;
		// The list is read from its end, so the most recently placed grade-B star is drawn
		// leftmost.
		for(int i=1; i<=palaces[palace].乙級星數; i++){
			pp=palaces[palace].乙級星.get(palaces[palace].乙級星數-i).亮度!=null?palaces[palace].乙級星.get(palaces[palace].乙級星數-i).星曜+
					palaces[palace].乙級星.get(palaces[palace].乙級星數-i).亮度:
					palaces[palace].乙級星.get(palaces[palace].乙級星數-i).星曜;
			printVert(g,left+bx,top+halfText+textHeight,textSize,0xff000000, Typeface.DEFAULT,pp);
			bx+=textWidth;
		}
		//戊、丁、丙級星接續排在下方
		int ex=margin;
		// ex carries on from one grade to the next, so the E, D and C stars form one continuous
		// row.
		for(int i=1; i<=palaces[palace].戊級星數; i++){
			pp=palaces[palace].戊級星.get(palaces[palace].戊級星數-i).亮度!=null?palaces[palace].戊級星.get(palaces[palace].戊級星數-i).星曜+
					palaces[palace].戊級星.get(palaces[palace].戊級星數-i).亮度:
					palaces[palace].戊級星.get(palaces[palace].戊級星數-i).星曜;
			printVert(g,left+ex,bottom-textHeight*3+halfText,textSize,0xff000000, Typeface.DEFAULT,pp);
			ex+=textWidth;
		}
		for(int i=1; i<=palaces[palace].丁級星數; i++){
			pp=palaces[palace].丁級星.get(palaces[palace].丁級星數-i).亮度!=null?palaces[palace].丁級星.get(palaces[palace].丁級星數-i).星曜+
					palaces[palace].丁級星.get(palaces[palace].丁級星數-i).亮度:
					palaces[palace].丁級星.get(palaces[palace].丁級星數-i).星曜;
			printVert(g,left+ex,bottom-textHeight*3+halfText,textSize,0xff000000, Typeface.DEFAULT,pp);
			ex+=textWidth;
		}
		for(int i=1; i<=palaces[palace].丙級星數; i++){
			pp=palaces[palace].丙級星.get(palaces[palace].丙級星數-i).星曜;
			// This star name is shown with only its first two characters.
			if(pp.equals("空亡^")) pp=pp.substring(0,2);
			if(palaces[palace].丙級星.get(palaces[palace].丙級星數-i).亮度!=null) pp=pp+palaces[palace].丙級星.get(palaces[palace].丙級星數-i).亮度;
			printVert(g,left+ex,bottom-textHeight*3+halfText,textSize,0xff000000, Typeface.DEFAULT,pp);
			ex+=textWidth;
		}
		// The click prompt appears only on blue cells, and only when pid is 0 or less.
		if(showLink==1 && pid<=0){
			pp = appContext.getString(R.string.txt_clicktoshow);
			printHorz(g, left + (right - left) / 2, top + (bottom - top) / 2, textSize - 2, 0xffff0000, Typeface.DEFAULT_BOLD, Paint.Align.CENTER, pp);

		}
		g.restore();
	}
	//打印垂直文字
	public void printVert(Canvas g,int X, int Y, float size, int color, Typeface mFont,String mString){
		Rect sBounds=new Rect();
		Paint text=new Paint();
		text.setColor(color);
		text.setTextSize(size);
		text.setTypeface(mFont);
		text.setAntiAlias(true);
		text.getTextBounds("國",0,1,sBounds);
		int lineHeight=sBounds.height()+1;
		int len=mString.length();
		for(int i=0; i<len; i++){
			g.drawText(mString.substring(i,i+1),X,Y+lineHeight*i,text);
		}
	}
	//打印水平文字
	public void printHorz(Canvas g,int X, int Y, float size, int color, Typeface mFont, Paint.Align mAlign, String mString){
		Paint text=new Paint();
		text.setColor(color);
		text.setTextSize(size);
		text.setTypeface(mFont);
		text.setTextAlign(mAlign);
		text.setAntiAlias(true);
		g.drawText(mString,X,Y,text);
	}






	/**
	 * Returns [opposite, idx, idx+4, idx-4], wrapped to 1–12: idx 10 gives [4, 10, 2, 6].
	 */
	public int[] 查三方四正宮位(int idx){
		int[] triad={idx,idx,idx,idx};
		for(int i=2; i<=5; i++) {
			triad[2]++;
			if(triad[2]>12) triad[2]=1;
			triad[3]--;
			if(triad[3]<1) triad[3]=12;
		}
		for(int i=2; i<=7; i++){
			triad[0]--;//對宮
			if(triad[0]<1) triad[0]=12;
		}

		return triad;
	}

}
