/*
 * A search screen where the user picks a type with radio buttons, then types a keyword or taps a
 * hot keyword or a history entry. Each of these paths opens SearchResultActivity with a web search
 * URL and the keyword text. The chosen type lives in mType, and every search path reads it when
 * building the URL, so changing the radio button affects only later searches. Typed searches are
 * stored newest first in the shared search-history preference, which addHistory reads back into
 * the history list; the list's footer offers to delete it all. On create and on each resume, the
 * field takes focus and the keyboard opens after a short delay.
 */
package com.torvetra.android.torvetra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.androidex.activity.ExActivity;
import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.CyhApplication;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索首页
 * 用户、商品、帖子、藏品、订单
 * 热门搜索和历史记录
 *
 */
public class SearchActivity extends ExActivity {


    @BindView(R.id.shangwan_search)
    EditText shangwan_search;
    @BindView(R.id.radiogroup_type)
    RadioGroup radiogroup_type;
    @BindView(R.id.hot_search)
    LinearLayout hot_search;
    @BindView(R.id.search_history_list)
    ListView search_history_list;
    @BindView(R.id.nav_right_search)
    TextView nav_right_search;
    @BindView(R.id.search_result_list)
    ListView search_result_list;

    /**
     * History entries shown in the history list. addHistory replaces this with the stored list
     * when one exists, and the delete dialog empties it.
     */
    ArrayList<String> ls = new ArrayList<String>();

    private Picasso mPicasso;
    /**
     * The delete footer under the history list. It is inflated once and kept, so it is added only
     * one time and can be removed when the history becomes empty.
     */
    View footerView = null;

    /**
     * The type label sent as the type parameter of every search URL. It starts as the product
     * label and is replaced by the radio listener.
     */
    private String mType="商品";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mPicasso = Picasso.with(this);

        radiogroup_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button id to a type label. An id outside the five cases leaves
                // mType unchanged.
                switch (i) {
                    case R.id.search_trade:
                        mType = "商品";
                        break;
                    case R.id.search_user:
                        mType = "用户";
                        break;
                    case R.id.search_order:
                        mType = "订单";
                        break;
                    case R.id.search_tiezi:
                        mType = "帖子";
                        break;
                    case R.id.search_cangpin:
                        mType = "藏品";
                        break;
                    default:
                }
            }
        });

		shangwan_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// 表示自动识别回车键
				boolean handled = false;

				// Only the search action key is handled; any other action returns false so that
				// default handling runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (shangwan_search.getText().toString() == null ||
							shangwan_search.getText().toString().equals("")) {
						ToastUtil.showShort("请输入搜索内容");
					} else {
						Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
						// The keyword passes through Uri.encode, so "a b" becomes "a%20b". The
						// current type label follows as the type parameter.
						intent.putExtra("result_url", CyhConstants.HOST_Web + "/search?keyword=" + Uri.encode(shangwan_search.getText().toString()) +
							"&type=" + mType);
						intent.putExtra("search_text",shangwan_search.getText().toString());
						startActivity(intent);
						//记录账户搜索历史记录
						ArrayList<String> search_History = CyhApplication.getCommonPrefs().getSearch_History();
						// No list is stored before the first search or after deletion, so a new
						// one is started.
						if (search_History == null) {
							search_History = new ArrayList<>();
						}
						// Inserting at index 0 keeps the newest search first. A repeated keyword
						// is kept as a separate entry, and the whole list is handed back to the
						// preferences.
						search_History.add(0, shangwan_search.getText().toString());
						CyhApplication.getCommonPrefs().setSearch_History(search_History);
					}
					// Handled is true for both branches, including the empty-input toast, so the
					// key press does nothing further.
					handled = true;
		        }
		        return handled;
	        }
        });



        //目前没用
        shangwan_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addHotSearch();
        addHistory();
        addshowSoft();
        nav_right_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button beside the field closes the screen instead of running a search.
                finish();
            }
        });
    }

    //创建热门搜索
    public void addHotSearch() {
        // Adds one bordered, clickable label per hot keyword from the shared home model. Nothing
        // is added when the model or its keyword list is null or empty.
        if (CyhConstants.HOMEMODEL != null && CyhConstants.HOMEMODEL.SearchHotKeywords != null && CyhConstants.HOMEMODEL.SearchHotKeywords.size() != 0) {
            for (int i = 0; i < CyhConstants.HOMEMODEL.SearchHotKeywords.size(); i++) {
                // Declared final so the click listener can read the label's own text back as the
                // keyword.
                final TextView textView = new TextView(this);
                textView.setText(CyhConstants.HOMEMODEL.SearchHotKeywords.get(i));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                        intent.putExtra("result_url", CyhConstants.HOST_Web + "/search?keyword=" + Uri.encode(textView.getText().toString()) + "&type=" + mType);
						intent.putExtra("search_text", textView.getText().toString());
						startActivity(intent);
                    }
                });
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins and padding are raw pixels: 20 on the left and right outside, and 30 by
                // 15 inside.
                param.setMargins(20, 0, 20, 0);
                textView.setBackground(getResources().getDrawable(R.drawable.all_round_frame));
                textView.setPadding(30, 15, 30, 15);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(param);
                hot_search.addView(textView);
            }
        }
    }

    //添加搜索历史
    public void addHistory() {
        // When nothing is stored, ls keeps its current contents. That is an empty list on the
        // first call and after deletion.
        ArrayList<String> search_History = CyhApplication.getCommonPrefs().getSearch_History();
        if (search_History != null) {
            ls = search_History;
        }
        if (ls.size() > 0) {
            // Ensures the footer is added at most once, even though addHistory runs again after
            // each deletion.
            if (footerView == null) {
                footerView = LayoutInflater.from(this).inflate(R.layout.delete, null);
                search_history_list.addFooterView(footerView, null, true);
            }
            // A new adapter is set on every call, so the list shows whatever ls holds at that
            // moment.
            search_history_list.setAdapter(new ArrayAdapter<String>(this, R.layout.search_history_item, ls));
            search_history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Once a footer is added, the list wraps the adapter. The wrapper reports id
                    // -1 for the footer, while ArrayAdapter rows report their position, starting
                    // at 0. So -1 means the delete footer was tapped.
                    if (id != -1) {
                        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                        // A history row is a TextView whose text is the keyword. The type sent is
                        // the current mType, not the type used when the keyword was first
                        // searched.
                        intent.putExtra("result_url", CyhConstants.HOST_Web + "/search?keyword=" + Uri.encode(((TextView) view).getText().toString()) +
                        "&type=" + mType);
						intent.putExtra("search_text", ((TextView) view).getText().toString());
						startActivity(intent);
                    } else {
                        showDelDialog();//删除历史记录
                    }
                }
            });
        } else {
            // With no history, the footer is taken off so the delete row does not show under an
            // empty list.
            if (footerView != null) {
                search_history_list.removeFooterView(footerView);
            }
        }
    }

    //添加模糊搜索自动提示
    public void autoTip(String keyword) {
        ArrayList<String> lImg = new ArrayList<String>();
        ArrayList<String> lTitle = new ArrayList<String>();
        for (int i=0;i<20;i++){
            lImg.add("http://static.example/cyh/uploadfile/201409/13/ebh2ju02014913.jpg");
            lTitle.add(keyword+i);
        }
        search_result_list.setAdapter(new AutoAdapter(this,lImg,lTitle));
    }

    /**
     * Fills the suggestion list with one row per title. Each row loads its image through the
     * activity's Picasso instance, showing a placeholder until the image arrives.
     */
    public class AutoAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        private ArrayList<String> imgurl = new ArrayList<String>();
        private ArrayList<String> title = new ArrayList<String>();

        public AutoAdapter(Context context,ArrayList<String> img,ArrayList<String> titile){
            mInflater = LayoutInflater.from(context);
            imgurl = img;
            title = titile;
        }


        @Override
        public int getCount() {
            // The row count follows the title list. getView indexes the image list by the same
            // position, so that list must be at least as long.
            return title.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.search_autotip_item,null);
            final ImageView auto_img = (ImageView)view.findViewById(R.id.auto_img);
            final TextView auto_title = (TextView)view.findViewById(R.id.auto_title);
            mPicasso.load(imgurl.get(position)).placeholder(R.mipmap.bg_placeholder).into(auto_img);
            auto_title.setText(title.get(position));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.showShort(auto_title.getText().toString());
                }
            });
            return view;
        }
    }

    //开启输入法
    public void addshowSoft() {
        // Focus is requested before the delay, so the keyboard has a focused field to attach to
        // when it opens.
        shangwan_search.setFocusable(true);
        shangwan_search.setFocusableInTouchMode(true);
        shangwan_search.requestFocus();

        // The Timer waits 150 ms, then cancels itself inside run, so its thread ends after this
        // single task. The keyboard call is made from that timer thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager)shangwan_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(shangwan_search, 0);
            } }, 150);
    }

    /**
     * Asks for confirmation. Cancel only dismisses the dialog, while delete clears the stored
     * history, empties ls and reruns addHistory.
     */
    public void showDelDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("确认删除搜索记录么?");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored history is cleared first, so addHistory finds nothing stored. It then
                // keeps the emptied ls, sees a size of 0 and removes the footer.
                CyhApplication.getCommonPrefs().setSearch_History(null);
                ls.clear();
                addHistory();
            }
        });
        dialog.create().show();
    }

    /**
     * 启动搜索页面
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// On every return, the suggestion list is hidden and the keyboard is shown again; the list
		// is null-checked before use.
		if (search_result_list!=null){
			search_result_list.setVisibility(View.GONE);
		}
		addshowSoft();
	}
}
