/*
 * Carries a NewAlertNum for event delivery; a null argument is replaced by a freshly constructed
 * one, so GetNum never returns null.
 */
package com.torvetra.android.torvetra.events;

import com.torvetra.android.torvetra.model.NewAlertNum;

public class NewAlertNumEvent {
	
	private NewAlertNum mNum = new NewAlertNum();
	
	public NewAlertNumEvent(NewAlertNum num)
	{
		if (num == null) {
			mNum = new NewAlertNum();
		}
		else{
			mNum = num;
		}
	}
	
	public NewAlertNum GetNum()
	{
		return mNum;
	}

}
