package com.torvetra.android.torvetra.event;

public class NewAlertNumEvent {

    private int mNum = 0;

    public NewAlertNumEvent(int num) {
        mNum = num;
    }

    public int getNum(){
        return mNum;
    }
    /**
     * Empty when the count is 0 or negative. Counts of 100 or more show "99": 42 gives "42", 150
     * gives "99".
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
