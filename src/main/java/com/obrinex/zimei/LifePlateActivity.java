/*
 * Shows a destiny chart computed from birth data passed in an Intent, lets the user pan and
 * pinch-zoom it, opens a detail screen when a cell is tapped again, and saves or shares a JPEG
 * snapshot of it. onCreate splits the birth strings into year, month, day and hour parts, either
 * from the lunar text or through ChineseCalendar, and derives the current "flow" parts from
 * today's date. It then reads chart options from the default SharedPreferences, configures a
 * DestinyChart, calls 起命盤 and wraps the chart in the inner LPView. An anonymous touch listener
 * keeps scroll offsets and zoom state across events and drives LPView's scrollTo, setZoomDist and
 * setSelection. LPView's onDraw and capPrint both paint through the same chart's print命盤, and the
 * options menu uses capPrint to render the snapshot bitmap.
 */
package com.obrinex.zimei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrinex.zimei.lib.ChineseCalendar;
import com.obrinex.zimei.lib.LocaleManager;
import com.obrinex.zimei.lib.Reflect;
import com.obrinex.zimei.lib.SingleMediaScanner;
import com.obrinex.zimei.lib.ChineseMonthConverter;
import com.obrinex.zimei.lib.DestinyChart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * LPView has no (Context, AttributeSet) constructor, so it cannot be inflated from a layout and is
 * only built in code; the annotation silences lint's check for that constructor.
 */
@SuppressLint("ViewConstructor")
public class LifePlateActivity extends Activity {

    /**
     * All five are read from Intent extras in onCreate; sex is rewritten to a Chinese value when
     * it arrives as "Male" or "Female".
     */
    private String name, sex, bDate, lunar_bDate, bTime;
    private LinearLayout ll_LP;
    private LPView lpView;
    private DestinyChart lp;
    /**
     * Assigned in onCreate, so it refers to the most recently created instance of this activity;
     * getInstance() returns it.
     */
    public static LifePlateActivity  instance;
    private SharedPreferences prefs;

    /**
     * GRAPH_SWIPE_MIN_DISTANCE is compared in onFling against the raw pixel distance between the
     * down and up points.
     */
    public static final int GRAPH_SWIPE_MIN_DISTANCE = 400, GRAPH_SWIPE_THRESHOLD_VELOCITY = 2000;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleManager.setLocale replaces newBase, so every resource
        // lookup made by this activity goes through it; this has to happen here, before onCreate
        // runs.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Calendar calendar;
        int year, month, date, hour;
        String leapMonth, horse, fireRing, fourChange5, fourChange7, fourChange9;

        // requestWindowFeature must come before setContentView, because the framework throws once
        // content has been set.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.layout_lifeplate);
        instance = this;

        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ll_LP = findViewById(R.id.ll_LP);

        Intent intent = getIntent();

        name = intent.getStringExtra("NAME");
        sex = intent.getStringExtra("SEX");
        bDate = intent.getStringExtra("BDATE");
        lunar_bDate = intent.getStringExtra("LUNAR_BD");
        bTime = intent.getStringExtra("BTIME");

        // When PLATE_ID is absent, R.id.info_item_id_plate_1 is used; the value is passed
        // unchanged to 起命盤.
        int plate_id = intent.getIntExtra("PLATE_ID", R.id.info_item_id_plate_1);

        // The SEX extra is required, because contentEquals is called on it directly; any value
        // other than the two English ones is passed on unchanged.
        if (sex.contentEquals("Male")) sex = "男";
        if (sex.contentEquals("Female")) sex = "女";

        String birthYear = "";
        String birthMonth = "";
        String birthDay = "";
        String birthHour = "";
        String birthTime = "";
        String flowYear = "";
        String flowMonth = "";
        String flowDay = "";
        String flowHour = "";
        ChineseMonthConverter 陰曆轉中文 = new ChineseMonthConverter();

        // When bDate is 不詳, parts come from the lunar text. The first two characters are
        // birthYear, the text between 年 and the first 月 is birthMonth, and the text between that 月
        // and 日 is birthDay.
        if (bDate.contentEquals("不詳")) {
            birthYear = lunar_bDate.substring(0, 2); // 取前兩字
            // indexOf finds the first occurrence of each marker, and substring throws if any
            // marker is missing or they appear out of order, so lunar_bDate must contain 年, then
            // 月, then 日.
            int pos_year = lunar_bDate.indexOf("年"),
                    pos_month = lunar_bDate.indexOf("月"),
                    pos_day = lunar_bDate.indexOf("日");
            birthMonth = lunar_bDate.substring(pos_year + 1, pos_month);
            birthDay = lunar_bDate.substring(pos_month + 1, pos_day);
            // bTime may start with 早 or 晚. That character is skipped, the next one becomes
            // birthHour, one more is skipped, and the rest is birthTime.
            if (bTime.substring(0, 1).equals("早") || bTime.substring(0, 1).equals("晚")) {
                birthHour = bTime.substring(1, 2);
                birthTime = bTime.substring(3);
            } else {
                // Without a prefix, a value such as "Z 12:00" gives birthHour "Z" and birthTime
                // "12:00"; bTime must not be empty, or substring(0, 1) throws.
                birthHour = bTime.substring(0, 1);
                birthTime = bTime.substring(2);
            }
        } else {
            // In this branch bDate is a Gregorian date whose year sits in characters 0-3, month in
            // 5-6 and day in 8-9, the positions the next-day case below parses.
            ChineseCalendar bCC = new ChineseCalendar(bDate);
            birthYear = bCC.getStemBranch();                    // 天干地支
            if (bCC.getChineseMonth() < 0)
                birthMonth = "閏" + 陰曆轉中文.數2中(Math.abs(bCC.getChineseMonth()));                   //月數據傳回負整數,代表閏月,必須特別處理
            else birthMonth = 陰曆轉中文.數2中(bCC.getChineseMonth());
            birthDay = 陰曆轉中文.數2中(bCC.getChineseDate());
            // This default assumes no 早/晚 prefix; both prefixed branches below overwrite it with
            // substring(3).
            birthTime = bTime.substring(2);

            // The default "時中起日" keeps the birth date as given; only the stored value "時頭起日"
            // combined with a 早 prefix moves it.
            String r_option = prefs.getString("PrefNextDay", "時中起日");
            if (bTime.substring(0, 1).equals("早")) {
                if (r_option.contentEquals("時頭起日")) {
                    calendar = Calendar.getInstance();
                    // Calendar months are zero-based, hence the -1 here and the +1 when calling
                    // ChineseCalendar. For example, "2000-12-31" becomes Dec 31, and adding a day
                    // rolls it to 2001-01-01, so the year, month and day are all recomputed from
                    // the following day.
                    calendar.set(Integer.valueOf(bDate.substring(0, 4)), Integer.valueOf(bDate.substring(5, 7)) - 1, Integer.valueOf(bDate.substring(8, 10)));
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    bCC = new ChineseCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                    birthYear = bCC.getStemBranch();
                    if (bCC.getChineseMonth() < 0)
                        birthMonth = "閏" + 陰曆轉中文.數2中(Math.abs(bCC.getChineseMonth()));                   //月數據傳回負整數,代表閏月,必須特別處理
                    else birthMonth = 陰曆轉中文.數2中(bCC.getChineseMonth());
                    birthDay = 陰曆轉中文.數2中(bCC.getChineseDate());
                }
                // Both prefixed forms take the hour from the second character and the time from
                // index 3, skipping the prefix and one separator.
                birthHour = bTime.substring(1, 2);
                birthTime = bTime.substring(3);
            } else if (bTime.substring(0, 1).equals("晚")) {
                birthHour = bTime.substring(1, 2);
                birthTime = bTime.substring(3);
            } else {
                // With no prefix only the hour is taken here; birthTime keeps the substring(2) set
                // above.
                birthHour = bTime.substring(0, 1);
            }

        }

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        date = calendar.get(Calendar.DAY_OF_MONTH);
        // HOUR is the 12-hour field (0-11), which is why AM_PM is passed along with it to 時2中.
        hour = calendar.get(Calendar.HOUR);

        // The flow values describe the current moment, computed the same way as the birth values,
        // including the negative leap-month case.
        ChineseCalendar gCC = new ChineseCalendar(year, month + 1, date);
        flowYear = gCC.getStemBranch();                    // 天干地支
        if (gCC.getChineseMonth() < 0)
            flowMonth = "閏" + 陰曆轉中文.數2中(Math.abs(gCC.getChineseMonth()));                   //月數據傳回負整數,代表閏月,必須特別處理
        else flowMonth = 陰曆轉中文.數2中(gCC.getChineseMonth());

        flowDay = 陰曆轉中文.數2中(gCC.getChineseDate());
        flowHour = 陰曆轉中文.時2中(hour, calendar.get(Calendar.AM_PM));

        // Each option is compared against exact stored strings, and the defaults apply when a
        // preference was never saved.
        leapMonth = prefs.getString("PrefLeapMonth", "月中");
        horse = prefs.getString("PrefHorse", "命馬");
        fireRing = prefs.getString("PrefFireRing", "地支加時");
        fourChange5 = prefs.getString("PrefChangeFour5","貪陰弼機");
        fourChange7 = prefs.getString("PrefChangeFour7","陽武同陰");
        fourChange9 = prefs.getString("PrefChangeFour9","梁紫輔武");
        lp = new DestinyChart(this);
        lp.西曆生辰(bDate, birthTime);
        // "上月" maps to 1 and "月中" (also the default) maps to 2; any other stored string maps to 3.
        if (leapMonth.contentEquals("上月")) lp.setLeapMonth(1);
        else if (leapMonth.contentEquals("月中")) lp.setLeapMonth(2);
        else lp.setLeapMonth(3);
        // Both flags are true only for the exact default strings; any other stored value turns
        // them off.
        if (horse.contentEquals("命馬")) lp.set命馬(true);
        else lp.set命馬(false);
        if (fireRing.contentEquals("地支加時")) lp.set火鈴加時(true);
        else lp.set火鈴加時(false);
        lp.set戊年四化(fourChange5);
        lp.set庚年四化(fourChange7);
        lp.set壬年四化(fourChange9);
        // Every parsed part, the flow parts and plate_id are handed over in one call, after the
        // options above have been set on the chart.
        lp.起命盤(name, sex, birthYear, birthMonth, birthDay, birthHour, flowYear, flowMonth, flowDay, flowHour,plate_id);

        // LPView is given the application context, yet as an inner class it still reaches the
        // activity's window and window manager through LifePlateActivity.this.
        lpView = new LPView(getApplicationContext(), lp);
        ll_LP.addView(lpView);
        ll_LP.setDrawingCacheEnabled(true);

        // The listener's fields persist between events, which lets a gesture's state carry from
        // DOWN through MOVE to UP and lets a tap compare itself with the previous release.
        ll_LP.setOnTouchListener(new View.OnTouchListener() {

            // startX/startY hold either the first finger's down point or the pinch midpoint;
            // oldDist is the finger spacing at the previous zoom step.
            float startX=0, startY=0, oldDist, newDist;
            // lastX/lastY are the committed scroll offset; tempX/tempY hold the offset during a
            // gesture and are committed on UP or POINTER_UP.
            int lastX = 0, lastY = 0, x = 0, y = 0, tempX = 0, tempY = 0;
            boolean isZoom = false, isDrag = false;
            PointF oldDimension = new PointF();
            PointF newDimension = new PointF();

            int lastSel = 0;
            // startTime and endTime are shared by the tap timing in ACTION_UP and by the animation
            // methods, which overwrite both.
            long startTime = 0, endTime = 0, beginTime = 0;

            /**
             * Determine the space between the first and last pointers
             */
            private float spacing(MotionEvent event) {
                float x, y;
                try {
                    int index = Reflect.getPointerCount(event)-1;
                    x = Reflect.getX(event, 0) - Reflect.getX(event, index);
                    y = Reflect.getY(event, 0) - Reflect.getY(event, index);
                } catch (IOException e) {
                    x = event.getX();
                    y = event.getY();
                }
                return (float) Math.sqrt(x * x + y * y);
            }

            /**
             * Calculate the mid point of the first and last pointers
             */
            private void midPoint(PointF point, MotionEvent event) {
                float x, y;
                try {
                    int index = Reflect.getPointerCount(event) - 1;
                    x = Reflect.getX(event, 0) + Reflect.getX(event, index);
                    y = Reflect.getY(event, 0) + Reflect.getY(event, index);
                } catch (IOException e) {
                    x = event.getX() * 2;
                    y = event.getY() * 2;
                }
                point.set(x / 2, y / 2);
            }


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
                // no matter which finger caused them.
                int act = event.getAction() & MotionEvent.ACTION_MASK;
                switch (act) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        beginTime = System.currentTimeMillis();
                        // A touch sets the stop flag so that any running fling animation ends
                        // after its next step.
                        onAnimateStop();
                        isDrag = true;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:

                        oldDist = spacing(event);
                        // Pinches that start with the fingers under 10 px apart do not enter zoom
                        // mode, and the drag continues instead.
                        if (oldDist > 10f) {
                            PointF midPoint = new PointF(0,0);
                            midPoint(midPoint, event);
                            startX = midPoint.x;
                            startY = midPoint.y;
                            // The content size at the start of the pinch is kept so later moves
                            // can scale offsets by newDimension/oldDimension.
                            lpView.getDimension(oldDimension);
                            isZoom = true;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (isDrag) {

                            // The offset moves opposite to the finger: with lastX 100 and the
                            // finger 30 px right of startX, tempX is 70. It is then clamped to the
                            // range 0 to getScrollWidth(), and the same is done against
                            // getScrollHeight() for Y.
                            x = (int) (event.getX() - startX);
                            y = (int) (event.getY() - startY);
                            tempX = lastX - x;
                            tempY = lastY - y;

                            if (tempX < 0) tempX = 0;
                            if (tempY < 0) tempY = 0;
                            if (tempX > lpView.getScrollWidth()) tempX = lpView.getScrollWidth();
                            if (tempY > lpView.getScrollHeight()) tempY = lpView.getScrollHeight();
                            lpView.scrollTo(tempX, tempY);
                        }

                        if (isZoom) {
                            newDist = spacing(event);

                            if (newDist > 10f) {
                                // Both branches pass newDist - oldDist, so spreading the fingers
                                // grows zoomDist and pinching shrinks it; oldDist is then updated
                                // so each move adds only its own change.
                                if (oldDist > newDist) {
                                    lpView.setZoomDist(-(oldDist - newDist));
                                } else {
                                    lpView.setZoomDist(newDist - oldDist);
                                }
                                oldDist = newDist;

                                lpView.getDimension(newDimension);
                                // This keeps the point under the pinch midpoint in place. With
                                // startX 200, lastX 100 and a width growing from 1000 to 1200, x
                                // is 240 - 200 = 40 and tempX is 40 + 120 = 160.
                                x = (int) (startX * newDimension.x / oldDimension.x - startX);
                                y = (int) (startY * newDimension.y / oldDimension.y - startY);
                                tempX = (int) (x + lastX * newDimension.x / oldDimension.x);
                                tempY = (int) (y + lastY * newDimension.x / oldDimension.x);

                                if (tempX < 0) tempX = 0;
                                if (tempY < 0) tempY = 0;
                                if (tempX > lpView.getScrollWidth()) tempX = lpView.getScrollWidth();
                                if (tempY > lpView.getScrollHeight()) tempY = lpView.getScrollHeight();

                                lpView.scrollTo(tempX, tempY);

                            }
                        }

                        break;

                    // Lifting any finger commits the offset and ends both modes, so the remaining
                    // finger does not drag until a new ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        lastX = tempX;
                        lastY = tempY;
                        isZoom = false;
                        isDrag = false;
                        break;

                    case MotionEvent.ACTION_UP:
                        lastX = tempX;
                        lastY = tempY;
                        isDrag = false;
                        isZoom = false;

                        // Scroll offsets are added to turn screen points into content points; a
                        // selection of 0 is treated as no cell, producing no click sound and no
                        // detail screen.
                        int first_selection = lp.checkSel(startX + lastX, startY + lastY);
                        int second_selection = lp.checkSel(event.getX() + lastX, event.getY() + lastY);
                        // Speeds are in pixels per millisecond and are then scaled to pixels per
                        // second: 300 px over 150 ms gives 2, then 2000.
                        float speedX = Math.abs(startX - event.getX()) / (System.currentTimeMillis() - beginTime),
                                speedY = Math.abs(startY - event.getY()) / (System.currentTimeMillis() - beginTime);

                        speedX = 1000*speedX;
                        speedY = 1000*speedY;

                        onFling(startX, startY, event.getX(), event.getY(), speedX, speedY);
                        // A cell is selected only when the press and the release land on the same
                        // cell.
                        if (first_selection == second_selection) {
                            if (second_selection != 0) lpView.playSoundEffect(SoundEffectConstants.CLICK);
                            lpView.setSelection(second_selection);	// mouse click
                        }

                        lastSel = lpView.getLastSel();
                        // The detail screen opens when the released cell equals the chart's last
                        // selection, at least 300 ms have passed since the previous release (or
                        // there was none), and the finger moved under 50 px in each direction.
                        if (lastSel == second_selection && second_selection != 0) {            //雙擊
                            endTime = System.currentTimeMillis() - startTime;
                            x = Math.abs((int)(event.getX() - startX));
                            y = Math.abs((int)(event.getY() - startY));
                            if ((endTime > 300 || startTime == 0) && x < 50 && y < 50) {
                                Intent intent = new Intent();
                                intent.setClass(LifePlateActivity.this, StarDescActivity.class);
                                // Each extra carries star names from the palace as String arrays,
                                // with the 丁 and 戊 groups merged into one array.
                                DestinyChart.Palace palace = lp.get宮詳(lastSel);

                                intent.putExtra("BLOCKNAME", palace.宮名);
                                intent.putExtra("CLASSASTAR", copy甲星(palace));
                                intent.putExtra("CLASSBSTAR", copy乙星(palace));
                                intent.putExtra("CLASSCSTAR", copy丙星(palace));
                                intent.putExtra("CLASSDESTAR", copy丁戊星(palace));

                                startActivity(intent);

                            }
                        }
                        // The release time is stored so the next tap can measure the interval
                        // since this one.
                        startTime = System.currentTimeMillis();
                        lastSel = second_selection;

                        break;

                    default:
                        break;

                }
                return true;
            }

            // swipe distance is checked, but no fling scrolling is started from here
            private boolean onFling(float e1X, float e1Y, float e2X, float e2Y, float velocityX, float velocityY) {
                if (Math.abs(e1X - e2X) > GRAPH_SWIPE_MIN_DISTANCE)
                    Math.abs(velocityX);
                if (Math.abs(e1Y - e2Y) > GRAPH_SWIPE_MIN_DISTANCE)
                    Math.abs(velocityY);
                return true;
            }

            private void scrollLPView(float e1X, float e1Y, float e2X, float e2Y, float velocityX, float velocityY) {

                float dx = 0, dy = 0;
                long duration;
                int totalMove = 3600;

                // The shift is 0.12 of the velocity, directed opposite to the swipe: a 2000 px/s
                // swipe to the left gives dx of +240, to the right -240. The animation runs for a
                // fixed 3600 ms.
                dx = (e1X > e2X) ? (velocityX) * 1.8f / 15 : -(velocityX) * 1.8f / 15;
                dy = (e1Y > e2Y) ? (velocityY) * 1.8f / 15 : -(velocityY) * 1.8f / 15;
                duration = totalMove;
                onAnimateMove(dx, dy, duration);
            }

            //====================================================
            // ANIMATION
            //====================================================

            boolean stopAnim;
            float totalAnimDx;
            float totalAnimDy;

            // Only sets a flag; the animation stops at its next posted step rather than at once.
            public void onAnimateStop() {
                stopAnim = true;
            }//end of onAnimateStop()

            // The first step is posted to the view's message queue, so each step runs on the UI
            // thread and schedules the next one.
            public void onAnimateMove(float dx, float dy, long duration) {

                startTime = System.currentTimeMillis();
                endTime = startTime + duration;
                totalAnimDx = dx;
                totalAnimDy = dy;
                stopAnim = false;
                lpView.post(new Runnable() {

                    @Override
                    public void run() {
                        onAnimateStep();
                    }
                });
            }//end of onAnimateMove()

            // percentTime is the fraction of the animation window that has passed, and it alone
            // decides whether another step is posted.
            private void onAnimateStep() {
                float percentTime;
                float interpolated;
                long currentTime = System.currentTimeMillis();
                percentTime = (currentTime - startTime) / (float) (endTime - startTime);

                // The elapsed time is divided by 100 as a long before exp, so the factor falls in
                // 100 ms steps: 0-99 ms gives 1, 200-299 ms gives e^-2 ≈ 0.135, and from 300 ms on
                // e^-3 ≈ 0.0498 is cut to 0.
                interpolated = (float) (Math.exp(-(currentTime - startTime) / 100));
                if (interpolated < 0.05) interpolated = 0;

                // lastX/lastY are updated after every step, so each step adds another totalAnimDx
                // * interpolated on top of the previous position, clamped to the scroll range.
                int X = (int) (lastX + totalAnimDx * interpolated);
                int Y = (int) (lastY + totalAnimDy * interpolated);

                if (X < 0) X = 0;
                if (Y < 0) Y = 0;
                if (X > lpView.getScrollWidth()) X = lpView.getScrollWidth();
                if (Y > lpView.getScrollHeight()) Y = lpView.getScrollHeight();
                lpView.scrollTo(X, Y);
                lastX = X;
                lastY = Y;

                // The stop check comes after the move, so a stopped animation still applies this
                // one step.
                if (stopAnim) {
                    return;
                }
                if (percentTime < 1) {
                    lpView.post(new Runnable() {
                        @Override
                        public void run() {
                            onAnimateStep();
                        }
                    });
                }
            }//end of onAnimateStep()

        });

        getOverflowMenu();
    }
    /**
     * The array length comes from the count field, so 甲級星數 must not exceed the size of the 甲級星
     * list, or get(i) throws.
     */
    public String[] copy甲星(DestinyChart.Palace palace) {


        String[] desc = new String[palace.甲級星數];

        for (int i = 0; i < palace.甲級星數; i++) desc[i] = palace.甲級星.get(i).星曜;

        return desc;
    }
    public String[] copy乙星(DestinyChart.Palace palace) {

        String[] desc = new String[palace.乙級星數];

        for (int i = 0; i < palace.乙級星數; i++) desc[i] = palace.乙級星.get(i).星曜;

        return desc;
    }
    public String[] copy丙星(DestinyChart.Palace palace) {

        String[] desc = new String[palace.丙級星數];
        for (int i = 0; i < palace.丙級星數; i++) desc[i] = palace.丙級星.get(i).星曜;

        return desc;
    }
    /**
     * The 丁 names come first and the 戊 names follow: with counts 2 and 1 the result has three
     * entries, at indices 0, 1 and 2.
     */
    public String[] copy丁戊星(DestinyChart.Palace palace) {

        String[] desc = new String[palace.丁級星數 + palace.戊級星數];
        int i=0, j=0;
        for (i=0; i < palace.丁級星數; i++) desc[j++] = palace.丁級星.get(i).星曜;
        for (i=0; i < palace.戊級星數; i++) desc[j++] = palace.戊級星.get(i).星曜;
        return desc;
    }

    /**
     * Returns the activity most recently set in onCreate, or null before any has been created.
     */
    public static LifePlateActivity getInstance() {
        return instance;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.lp_capture_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The snapshot is always 1024x600, whatever the screen size; capPrint takes height before
        // width.
        Bitmap LPbitmap;
        final int height = 600;
        final int width = 1024;
        boolean create_file_success;
        Calendar calendar;
        String path, filePath;
        // These values are joined into file names without zero padding, with month+1 because MONTH
        // is zero-based; hour 9, minute 5 and second 7 add "957".
        int year, month, date, hour, minute, second;
        calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        date = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);

        switch (item.getItemId()) {
            case R.id.menu_capture_lp:
                // From Android Q on, the image goes through MediaStore; any exception shows a
                // toast and breaks out of the switch, so the method still returns true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values;
                    Canvas canvas;
                    Uri uri;
                    ContentResolver resolver = getContentResolver();
                    filePath = "zimei_" + name + "_" +year+(month+1)+date+hour+minute+second + ".jpg";
                    OutputStream out;
                    try {
                        LPbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(LPbitmap);
                        path = filePath;
                        lpView.capPrint(canvas, height, width);

                        values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, path);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        // The content Uri returned by insert is used both to write the JPEG and to
                        // open it in a viewer.
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        out = resolver.openOutputStream(uri);
                        LPbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "錯誤:檔案建立失敗或非法檔案名稱(" + filePath + ")", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        break;
                    }

                    new SingleMediaScanner(getApplicationContext(), new File(MediaStore.MediaColumns.DISPLAY_NAME, filePath));

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "image/*");
                    startActivity(intent);
                } else {
                    filePath = name + "_" +year+(month+1)+date+hour+minute+second + ".jpg";
                    FileOutputStream out;

                    create_file_success = true;
                    if (createDirIfNotExists("zimei")) {
                        path = "zimei/" + filePath;
                        File directory = null;
                        if (Environment.getExternalStorageState().equals("mounted")) {
                            directory = Environment.getExternalStorageDirectory();
                        } else {
                            directory = Environment.getDataDirectory();
                        }
                        File file = new File(directory, path);
                        filePath = file.getAbsolutePath();

                        try {

                            LPbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(LPbitmap);
                            lpView.capPrint(canvas, height, width);

                            out = new FileOutputStream(file);
                            LPbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        } catch (IOException e) {
                            create_file_success = false;
                            Toast.makeText(getApplicationContext(), "錯誤:檔案建立失敗或非法檔案名稱(" + filePath + ")", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            break;
                        }
                        if (create_file_success) {
                            Toast.makeText(getApplicationContext(), "命盤已儲存至" + filePath, Toast.LENGTH_LONG).show();

                            new SingleMediaScanner(getApplicationContext(), new File(directory,path));

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
                            startActivity(intent);
                        }
                    } else Toast.makeText(getApplicationContext(), "錯誤:檔案建立失敗!", Toast.LENGTH_LONG).show();
                }
                break;

            // Sharing renders the same 1024x600 snapshot and hands it to a chooser with
            // ACTION_SEND instead of opening a viewer.
            case R.id.menu_share_lp:
                create_file_success = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values;
                    Canvas canvas;
                    Uri uri;
                    ContentResolver resolver = getContentResolver();
                    filePath = "zimei_" + name + "_" +year+(month+1)+date+hour+minute+second + ".jpg";
                    OutputStream out;
                    try {
                        LPbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(LPbitmap);
                        path = filePath;
                        lpView.capPrint(canvas, height, width);

                        values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, path);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        out = resolver.openOutputStream(uri);
                        LPbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "錯誤:檔案建立失敗或非法檔案名稱(" + filePath + ")", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        break;
                    }

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(shareIntent,getString(R.string.lp_menu_share)));
                } else {
                    if (createDirIfNotExists("zimei")) {
                        // Here filePath already includes the subdirectory and a "share" prefix
                        // instead of the person's name.
                        filePath = "zimei/share" + year + (month + 1) + date + hour + minute + second + ".jpg";
                        FileOutputStream out;

                        File directory;
                        if (Environment.getExternalStorageState().equals("mounted")) {
                            directory = Environment.getExternalStorageDirectory();
                        } else {
                            directory = Environment.getDataDirectory();
                        }
                        File file = new File(directory, filePath);
                        path = file.getAbsolutePath();

                        try {

                            LPbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(LPbitmap);
                            lpView.capPrint(canvas, height, width);

                            out = new FileOutputStream(file);
                            LPbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        } catch (IOException e) {
                            create_file_success = false;
                            Toast.makeText(getApplicationContext(), "錯誤:檔案建立失敗或非法檔案名稱(" + path + ")", Toast.LENGTH_LONG).show();

                            e.printStackTrace();
                            break;
                        }

                        if (create_file_success) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                            startActivity(Intent.createChooser(shareIntent,getString(R.string.lp_menu_share)));
                        }
                    } else Toast.makeText(getApplicationContext(), "錯誤:分享失敗!", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                // Items not handled here go to the superclass; the two handled items return true
                // even when saving failed.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Returns true when the directory already exists or mkdirs creates it, and false only when
     * creation fails; the path is resolved against external storage when its state is "mounted",
     * otherwise against the data directory.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;
        File file;

        if (Environment.getExternalStorageState().equals("mounted")) {
            file = new File(Environment.getExternalStorageDirectory(), path);
        } else {
            file = new File(Environment.getDataDirectory(), path);
        }
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Sets ViewConfiguration's private static sHasPermanentMenuKey to false through reflection, so
     * the action bar shows its overflow button even on devices with a hardware menu key; any
     * failure is printed and ignored.
     */
    private void getOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls MenuBuilder's setOptionalIconsVisible through reflection so icons appear in the
     * overflow menu. A missing method is only logged, while any other reflection failure is
     * rethrown as a RuntimeException.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu){
        if(featureId == Window.FEATURE_ACTION_BAR && menu != null){
            if(menu.getClass().getSimpleName().equals("MenuBuilder")){
                try{
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }
                catch(NoSuchMethodException e){
                    e.printStackTrace();
                }
                catch(Exception e){
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }


    /**
     * zoomDist is the number of pixels added to the available height, from 0 to 1000, and it
     * drives both the drawn size and the scroll range; selection starts at -1 until the first tap.
     */
    public class LPView extends View {
        Context appContext;
        DestinyChart lp;
        int selection = -1;
        float zoomDist = 0;
        int lastHeight = 0, lastWidth=0;

        public LPView(Context context) {
            super(context);
            appContext = context;
        }

        public LPView(Context context, DestinyChart chart) {
            super(context);
            appContext = context;
            lp = chart;
        }

        /**
         * The change is added and then clamped: 990 plus 30 becomes 1000 and 20 minus 50 becomes
         * 0, and invalidate triggers a redraw at the new size.
         */
        public void setZoomDist(float dist){
            zoomDist += dist;
            if (zoomDist < 0) zoomDist = 0;
            if (zoomDist > 1000) zoomDist = 1000;
            invalidate();
        }
        public void setSelection(int sel){
            selection = sel;
            invalidate();
        }
        public int getLastSel() {
            return lp.getLastSel();
        }

        /**
         * The content height is the display height minus the content top plus zoomDist, and the
         * width is that height times ratio. On a 1920x1080 landscape display with a top of 80,
         * ratio is 1920/1000 = 1.92, giving (1920,1000) at zoom 0 and (2112,1100) at zoomDist 100.
         */
        public void getDimension(PointF dimen) {
            Point size = new Point();
            float ratio;
            int topHeight = LifePlateActivity.this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

            getWindowManager().getDefaultDisplay().getSize(size);
            // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so height and
            // width are the raw display pixels.
            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size.y, getResources().getDisplayMetrics());
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size.x, getResources().getDisplayMetrics());

            ratio = height > width ? 1.78f:width/(height-topHeight);

            dimen.x = (int)(ratio*(height + zoomDist - topHeight));
            dimen.y = (int)(height + zoomDist - topHeight);
        }

        /**
         * The content is exactly zoomDist taller than the available height, so that is how far it
         * can scroll vertically.
         */
        public int getScrollHeight() {
            return (int)(zoomDist);
        }
        public int getScrollWidth() {
            int width;
            Point size = new Point();
            float ratio;
            int topHeight = LifePlateActivity.this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

            getWindowManager().getDefaultDisplay().getSize(size);
            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size.y, getResources().getDisplayMetrics());
            float screenWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size.x, getResources().getDisplayMetrics());

            ratio = height > screenWidth ? 1.78f:screenWidth/(height-topHeight);

            // The content width minus the screen width, never below 0: in the landscape example,
            // zoomDist 100 gives 2112 - 1920 = 192. A 1080x1920 portrait display with a top of 80
            // uses ratio 1.78 and gives about 3275 - 1080 = 2195, even at zoom 0.
            width = (int)(ratio*(height + zoomDist - topHeight) - screenWidth);
            return  width>=0?width:0;
        }
        @SuppressLint("DrawAllocation")
        @Override
        protected void onDraw(Canvas canvas) {
            float ratio;
            float height;
            float width;
            Point size = new Point();
            int topHeight = LifePlateActivity.this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
            getWindowManager().getDefaultDisplay().getSize(size);
            height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size.y, getResources().getDisplayMetrics());
            width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size.x, getResources().getDisplayMetrics());

            // The same size formula as getDimension, so drawing, zoom scaling and scroll limits
            // agree; scrollTo shifts this canvas, so the chart is always drawn from (0,0).
            ratio = height > width ? 1.78f:width/(height-topHeight);
            lp.print命盤(canvas, 0, 0, (int)(height + zoomDist - topHeight), (int)(ratio*(height + zoomDist - topHeight)), selection, 0);
        }
        /**
         * Draws with the caller's size rather than the screen size, passing 1 as the last argument
         * where onDraw passes 0; the snapshot menu uses it with 600x1024.
         */
        public void capPrint(Canvas canvas, int height, int width){
            lp.print命盤(canvas, 0, 0, height, width, selection, 1);
        }
    }
}
