/*
 * Holds one comment: its author, an optional mentioned user, text, id and creation time.
 */
package com.torvetra.android.torvetra.model;

import java.util.Date;

public class CommentModel
{
    public UserModel User = null;
    public UserModel AtUser = null;
    public String Content = "";
    public int CommentID = 0;
    public Date CreatedDate;
}
