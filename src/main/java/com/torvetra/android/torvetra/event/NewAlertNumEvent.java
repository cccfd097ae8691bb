/*
 * Event carrying a badge count, either given directly or summed from a NewAlertNum, plus text for
 * showing it.
 */
package com.torvetra.android.torvetra.event;

import com.torvetra.android.torvetra.model.NewAlertNum;

public class NewAlertNumEvent {

    private int mNum = 0;

    private NewAlertNum mAlertNum;

    public NewAlertNumEvent(int num) {
        mNum = num;
    }

    /**
     * The counts the backend reports per kind; the badge number is their sum.
     */
    public NewAlertNumEvent(NewAlertNum num) {
        this(num.NewNoticeNum + num.NewCommentNum + num.NewAtMENum);
        mAlertNum = num;
    }

    /**
     * Returns null when the event was built from a plain int.
     */
    public NewAlertNum GetNum() {
        return mAlertNum;
    }

    public int getNum(){
        return mNum;
    }
    /**
     * Gives empty text when the count is zero or less, and "99" for counts of 100 or more. So 42
     * gives "42" and 150 gives "99".
     */
    public String getNumTxt(){
        String numTxt = "";
        if(hasNewAlert())
            if(mNum < 100)
                numTxt = mNum+"";
            else
                numTxt = "99";

        return numTxt;
    }
    public boolean hasNewAlert(){
        return getNum() > 0;
    }
}
