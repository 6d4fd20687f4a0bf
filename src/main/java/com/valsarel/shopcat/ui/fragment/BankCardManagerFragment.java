/*
 * Lists the signed-in user's bank cards in a pull-to-refresh list and lets the user add a card or
 * delete one after confirming. getData posts the user id and ticket with a blocking call, keeps
 * the raw body in data and signals updateHan. updateHan's handler runs parseJson, which swaps the
 * list field and redraws MyAdapter. Reloads come from the ContentPage first load, a pull-down
 * through GetDataTask, or a REFRESH_BANKLIST_FRAGMENT broadcast routed through refreshHan.
 * Deleting a card is a separate asynchronous request started from a row's delete area; on success
 * it edits the list in place instead of reloading.
 */
package com.valsarel.shopcat.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.BankCardEntity;
import com.valsarel.shopcat.ui.activity.AddBankCardActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class BankCardManagerFragment extends BaseFragment implements View.OnClickListener {
    private ContentPage rootView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    /**
     * Rows shown by MyAdapter. parseJson replaces the reference, and deleteCard removes single
     * entries from it. Every adapter call reads the field afresh, so getCount would throw if it
     * were null.
     */
    private ArrayList<BankCardEntity.List> list;
    private String url;
    /**
     * Raw body of the last list request, or null on failure. getData, loadData and updateHan share
     * it, and the handler reads it only when its message is handled.
     */
    private String data;
    private MyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Page creation and receiver registration happen only on the first call. Later calls reuse
        // the same ContentPage after detaching it from its old parent, since a view may have only
        // one parent.
        if (rootView == null) {
            IntentFilter filter = new IntentFilter(Constant.REFRESH_BANKLIST_FRAGMENT);
            getActivity().registerReceiver(receiver, filter);
            list = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_bankcardmanager, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // Returns the raw response or null. The rows arrive through the message
                    // getData posts to updateHan, not through this value.
                    getData();
                    return data;
                }
            };
        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }

        return rootView;
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_addresss).setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                new GetDataTask().execute();
            }

            // The pull-up callback is empty, so only a pull-down starts a reload.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }

        });

        listview = mPullToRefreshListView.getRefreshableView();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
    }

    private void getData() {
        // Resetting first means a failed request leaves null, which skips the parse message and is
        // what loadData returns.
        data = null;

        url = Constant.USER_LIST_BANKCARD;

        try {
            LogUtils.i(url + "响应的数据是" + MyApplication.user.list.userid + "*****");
            // execute() blocks until the body arrives, so this must run off the main thread, as it
            // does in GetDataTask.doInBackground.
            data = OkHttpUtils.post()
                    .url(url)
                    .addParams("userid", "" + MyApplication.user.list.userid)
                    .addParams("ticket", "" + MyApplication.user.list.ticket)
                    .build().execute().body().string();

            if (data != null) {
                // The empty message carries no payload; the handler reads the data field when it
                // runs on its own looper.
                updateHan.sendEmptyMessage(0);
            }
            LogUtils.i("响应的数据是" + data);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了");
        }
    }

    /**
     * 当获取数据成功的时候,刷新页面
     */
    Handler updateHan = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that constructed the
        // fragment, so parseJson and the adapter refresh run there.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 加载主界面的数据
            parseJson(data);

        }
    };

    /**
     * 刷新广播
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the REFRESH_BANKLIST_FRAGMENT filter schedules one reload
            // through refreshHan.
            refreshHan.sendEmptyMessage(0);
        }
    };

    /**
     * The 300 ms delay gives the view time to be ready before setRefreshing shows the header and
     * GetDataTask reloads (the library's setRefreshing does not call onPullDownToRefresh).
     */
    Handler refreshHan = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each message schedules its own runnable, so two broadcasts within 300 ms start two
            // GetDataTasks.
            Handler han = new Handler();
            han.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.setRefreshing();
                    new GetDataTask().execute();
                }
            }, 300);
        }
    };

    /**
     * 解析json数据
     */
    private void parseJson(String response) {
        // Null input is ignored and the current rows stay. An invalid ticket goes to
        // CommonUtil.treateTicketError, any other non-success result shows the server message, and
        // success is parsed into BankCardEntity.
        if (response != null) {
            JSONObject jobj = JSON.parseObject(response);
            if (Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
                CommonUtil.treateTicketError(null);
            } else if (!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {

                BankCardEntity bean = JSON.parseObject(response, BankCardEntity.class);
                // Only a success result in the typed entity replaces the list field and triggers a
                // redraw.
                if (Constant.SUCCESS.equals(bean.Result)) {
                    list = bean.List;
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * 控件点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addresss:// 添加银行卡
                LogUtils.i("添加新地址");
                // This click does not reload the list; a new card appears after a
                // REFRESH_BANKLIST_FRAGMENT broadcast or a pull-down.
                startActivity(new Intent(getActivity(), AddBankCardActivity.class));
                CommonUtil.inActivity(getActivity());
                break;

            default:
                break;
        }
    }


    /**
     * Asks for confirmation, then deletes the card on the server. The card tapped at index is
     * removed from the list only when the result is "01".
     */
    private void deleteCard(String bank_id, final int index) {
        // The card object is captured now, while index still points at it. list.remove(Object)
        // later removes the first element equal to it.
        final BankCardEntity.List card = list.get(index);
        final Dialog mAlertDialog = new Dialog(getActivity(), R.style.dialog2);
        View view = View.inflate(getActivity(),
                R.layout.page_dialog_noticesetpwd, null);
        ((TextView) view.findViewById(R.id.tv_title1)).setText("是否确定删除此银行卡?");
        view.findViewById(R.id.tv_title2).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_sure)).setText("确定");
        view.findViewById(R.id.tv_sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The question dialog closes first, then the progress dialog opens; both
                        // callbacks hide the progress dialog before doing anything else.
                        mAlertDialog.dismiss();
                        CommonUtil.showDialog(getActivity());
                        // bank_id is passed in by the row's click listener; userid and ticket
                        // identify the signed-in user, as in getData.
                        PostFormBuilder builder = OkHttpUtils.post()
                                .url(Constant.USER_DELETE_BANKCARD)
                                .addParams("userid", "" + MyApplication.user.list.userid)
                                .addParams("ticket", MyApplication.user.list.ticket)
                                .addParams("bank_id", bank_id);

                        // Executing with a callback sends the request asynchronously, and the
                        // result arrives through onError or onResponse.
                        builder.build().execute(
                                new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        // A failed request only hides the progress dialog and
                                        // prints the trace; the list stays unchanged and no
                                        // message is shown.
                                        CommonUtil.hideDialog();
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        CommonUtil.hideDialog();
                                        LogUtils.i("响应信息" + response);
                                        // This is the same three-way check as parseJson, except
                                        // that a non-success result is shown with LogUtils.toast
                                        // instead of publicNotice.
                                        JSONObject json = JSON.parseObject(response);
                                        if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {// ticket失效
                                            CommonUtil.treateTicketError(null);
                                        } else {
                                            if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                                                LogUtils.i("银行卡删除成功!");
                                                // The tapped card itself is removed, so a list reloaded meanwhile loses no other row.
                                                list.remove(card);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                LogUtils.toast(json.getString(Constant.KEY_MSG));
                                            }
                                        }
                                    }

                                });
                    }
                });
        view.findViewById(R.id.tv_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
        // 禁止使用back键退出dialog
        mAlertDialog.setCancelable(false);
        mAlertDialog.setContentView(view);
        // The dialog window is sized from the screen dimensions: it is centred vertically, lp.y is
        // 40% of the height, and its width and height are 90% and 60% of the screen.
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                getActivity().WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); // 为获取屏幕宽、高
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL); // 设置对话框位置
        // Take a 1080 by 1920 display: x = (int) 10.8 = 10, y = 768, width = 972 and height =
        // 1152, with each cast truncating.
        lp.x = (int) (width * 0.01); // 新位置X坐标
        lp.y = (int) (height * 0.4); // 新位置Y坐标
        lp.width = (int) (width * 0.9); // 宽度
        lp.height = (int) (height * 0.6); // 高度
        dialogWindow.setAttributes(lp);
        mAlertDialog.show();
        mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
    }

    /**
     * 刷新数据的异步任务
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // The return value is unused; rows reach the UI through updateHan. onPostExecute
            // closes the refresh header whether or not the request succeeded.
            getData();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            mPullToRefreshListView.onRefreshComplete();
        }
    }

    public void onDestroy() {
        super.onDestroy();

        // receiver is nulled after unregistering, so a repeated call skips it. Unregistering a
        // receiver that is not registered throws IllegalArgumentException, which is caught here.
        if (receiver != null) {
            try {
                getActivity().unregisterReceiver(receiver);
                receiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count follows whatever list parseJson assigned or deleteCard shortened last.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // These return placeholders; rows are read straight from list by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows inflate the layout and keep their ViewHolder as the tag; recycled rows take
            // it back from the tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_bankcardmanager_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(list.get(position).bankname);
            holder.tv_num.setText(CommonUtil.replaceBankCardNum(list.get(position).bankcard, 4, 4));

            // mr equal to "1" marks the default card, and a null value counts as not default. Both
            // branches set background and name colour because a recycled row may carry the other
            // style; tv_num is not recoloured in either branch.
            if ("1".equals(list.get(position).mr)) {
                convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.regbtn_noraml));
                holder.tv_name.setTextColor(0xffffffff);
            } else {
                convertView.setBackgroundResource(R.drawable.selecter_rl_basebg);
                holder.tv_name.setTextColor(getActivity().getResources().getColor(R.color.baseTextColor));
            }

            // A listener is set on every bind so that a recycled row does not keep the position of
            // the row it showed before. position is fixed at bind time, while bank_id is read from
            // the current list when the row is tapped.
            holder.rl_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteCard(list.get(position).bank_id, position);
                }
            });


            return convertView;
        }

        /**
         * 列表项控件持有者
         */
        class ViewHolder {
            public TextView tv_name;
            public TextView tv_num;
            public RelativeLayout rl_delete;

            public ViewHolder(View view) {
                // Each child is looked up once per inflated row, so getView does not repeat the
                // findViewById calls.
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
                rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
            }

        }
    }

}
