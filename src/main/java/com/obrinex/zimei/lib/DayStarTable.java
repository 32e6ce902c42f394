/*
 * Holds three parallel string arrays whose index 0 is a header or blank, and copies entries 1 to 4
 * of each into a fresh grid on every call.
 */
package com.obrinex.zimei.lib;

public class DayStarTable {
    private String[] 星級;
    private String[] 諸星;
    private String[] 安星方法;

    public DayStarTable() {
        星級 = new String[]{"星級", "乙", "乙", "乙", "乙"};
        諸星 = new String[]{"諸星", "三台", "八座", "恩光", "天貴"};
        安星方法 = new String[]{"",
                "由左輔所坐宮位起初一順行數到本生日",
                "由右弼所坐宮位起初一逆行數到本生日",
                "由文昌所坐宮位起初一順行數到本生日退一步",
                "由文曲所坐宮位起初一順行數到本生日退一步"};
    }

    public String[][] 查日系諸星() {
        int i;
        String[][] t;

        // Rows and columns start at 1, so row 0 and column 0 of this 5-by-4 grid stay null and
        // each array's index-0 entry is never copied.
        t = new String[5][4];
        for (i = 1; i <= 4; i++) {
            t[i][1] = 星級[i];
            t[i][2] = 諸星[i];
            t[i][3] = 安星方法[i];
        }
        return t;
    }
}
