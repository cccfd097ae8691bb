package com.torvetra.android.torvetra.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetra.android.torvetra.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Comment / chat input bar, built in code: a face button, the text field (R.id.messageEditText),
 * a "+" button for the function grid and a send button; under them the face panel (a grid of
 * face codes with one tab per face set) and the function panel, both hidden until asked for.
 * Send reports the text through {@link OnOperationListener#send}, or, while {@link #isAddJD} is
 * set, the appraisal {@link #JDResult} with the text through
 * {@link OnOperationListener#sendJianDingResult}.
 */
public class MessageInputToolBox extends LinearLayout {

    public EmojiEditText messageEditText;
    /** Set by the appraisal screen: the next send is an appraisal with verdict JDResult. */
    public boolean isAddJD;
    public int JDResult = -1;

    private final Button moreButton;
    private final GridView faceGrid;
    private final LinearLayout faceTabs;
    private final LinearLayout facePanel;
    private final GridView functionGrid;
    private OnOperationListener listener;

    public MessageInputToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button faceButton = new Button(context);
        faceButton.setText("表情");
        messageEditText = new EmojiEditText(context);
        messageEditText.setId(R.id.messageEditText);
        moreButton = new Button(context);
        moreButton.setText("+");
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        bar.addView(faceButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(messageEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        facePanel = new LinearLayout(context);
        facePanel.setOrientation(VERTICAL);
        faceGrid = grid(context, 7);
        faceTabs = new LinearLayout(context);
        facePanel.addView(faceGrid);
        facePanel.addView(faceTabs);
        facePanel.setVisibility(GONE);
        addView(facePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        functionGrid = grid(context, 4);
        functionGrid.setVisibility(GONE);
        addView(functionGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        faceButton.setOnClickListener(v -> toggle(facePanel, functionGrid));
        moreButton.setOnClickListener(v -> toggle(functionGrid, facePanel));
        messageEditText.setOnClickListener(v -> {
            facePanel.setVisibility(GONE);
            functionGrid.setVisibility(GONE);
        });
        sendButton.setOnClickListener(v -> {
            String text = messageEditText.getText().toString();
            if (listener == null || (!isAddJD && text.trim().length() == 0)) {
                return;
            }
            messageEditText.setText("");
            hide();
            if (isAddJD) {
                listener.sendJianDingResult(JDResult, text);
            } else {
                listener.send(text);
            }
        });
        faceGrid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.selectedFace((String) parent.getItemAtPosition(position));
            }
        });
        functionGrid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.selectedFunction(position);
            }
        });
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    /** Face sets: tab icon resource to the face codes (drawable names) of that set. */
    public void setFaceData(Map<Integer, ArrayList<String>> faceData) {
        faceTabs.removeAllViews();
        for (Map.Entry<Integer, ArrayList<String>> set : faceData.entrySet()) {
            ImageView tab = new ImageView(getContext());
            tab.setImageResource(set.getKey());
            tab.setOnClickListener(v -> faceGrid.setAdapter(new CellAdapter(set.getValue())));
            faceTabs.addView(tab);
        }
        if (!faceData.isEmpty()) {
            faceGrid.setAdapter(new CellAdapter(faceData.values().iterator().next()));
        }
    }

    public void setFunctionData(List<Option> functionData) {
        functionGrid.setAdapter(new CellAdapter(functionData));
    }

    public void disableMoreTypeButton() {
        moreButton.setVisibility(GONE);
        functionGrid.setVisibility(GONE);
    }

    public void enableMoreTypeButton() {
        moreButton.setVisibility(VISIBLE);
    }

    /** Closes the face and function panels and the keyboard; the input bar stays. */
    public void hide() {
        facePanel.setVisibility(GONE);
        functionGrid.setVisibility(GONE);
        imm(getContext()).hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm(activity).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static GridView grid(Context context, int columns) {
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        return grid;
    }

    /** Opens {@code show} (closing {@code other} and the keyboard), or closes it if open. */
    private void toggle(View show, View other) {
        boolean open = show.getVisibility() != VISIBLE;
        hide();
        show.setVisibility(open ? VISIBLE : GONE);
        other.setVisibility(GONE);
    }

    /**
     * Cells of both grids: an Option shows its icon over its name; a face code shows the drawable
     * of that name, or the code itself when there is no such drawable.
     */
    private class CellAdapter extends BaseAdapter {
        private final List<?> items;

        CellAdapter(List<?> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            Object item = items.get(position);
            int icon;
            String text;
            if (item instanceof Option) {
                icon = ((Option) item).iconResId;
                text = ((Option) item).name;
            } else {
                text = (String) item;
                icon = getResources().getIdentifier(text, "drawable", getContext().getPackageName());
                if (icon != 0) {
                    text = "";
                }
            }
            cell.setText(text);
            cell.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            return cell;
        }
    }
}
