/*
 * Lists the logged-in user's messages in a pull-to-refresh list, marks a message read when it is
 * tapped and opens its detail screen. ContentPage's loadData runs getData, which posts the user id
 * and ticket and hands a non-null body to updateHan. updateHan parses the body and replaces list.
 * Pulling down runs the same getData in GetDataTask and then stops the refresh indicator. A tap
 * starts readMessage asynchronously and opens MyMessageDetailActivity at the same time.
 */
package com.valsarel.shopcat.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.MyMessageEntity;
import com.valsarel.shopcat.ui.activity.MyMessageDetailActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class MyMessageFragment extends BaseFragment {

    private ContentPage rootView;
    /**
     * Starts empty in onCreateView and is replaced as a whole by parseJson; the adapter and the
     * click handler both index into it directly.
     */
    private ArrayList<MyMessageEntity.Messlist> list;
    private String data;
    private int currentIndex = Constant.currentIndex;
    private int totalSize = Constant.totalSize;
    private String url;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private MyAdapter adapter;

    /**
     * Parses the data field, not the message content, on the thread whose looper this Handler was
     * created with.
     */
    Handler updateHan = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(data != null){
                parseJson(data);
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            list = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {

                    View view = View.inflate(getActivity(), R.layout.fragment_myorder,null);

                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    getData();
                    return data;
                }
            };
        }
        else{
            // The cached page is detached from its previous parent before reuse, because a view
            // can have only one parent.
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    private void initView(View view){

        mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.lv_main);
        // The two-direction listener is used, but only pull-down does anything.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                new GetDataTask().execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {


            }
        });
        listview = mPullToRefreshListView.getRefreshableView();
        listview.setDividerHeight(1);

        // With zero messages, the list view shows this empty view instead of rows.
        listview.setEmptyView(view.findViewById(R.id.empty));

        adapter = new MyAdapter();

        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("当前点击的索引是" + position);

                // Click positions are one higher than list indexes; tapping the first message
                // gives position 1, which maps to list index 0.
                readMessage(list.get(position - 1).messageid,position - 1);

                // messsj must parse as a long, or Long.parseLong throws before the activity
                // starts. It is formatted as "yyyy-MM-dd HH:mm:ss".
                startActivity(new Intent(getActivity(), MyMessageDetailActivity.class)
                        .putExtra("title", "我的消息")
                        .putExtra("time", CommonUtil.getDateFormatToStringFinal(Long.parseLong(list.get(position - 1).messsj), "yyyy-MM-dd HH:mm:ss"))
                        .putExtra("content_title", list.get(position - 1).messtitle)
                        .putExtra("content_main", list.get(position - 1).messnr));
                CommonUtil.inActivity(getActivity());

            }
        });
    }

    /**
     * 阅读消息
     * @param messageid
     */
    private void readMessage(final String messageid,final int index) {
        // The entry is captured when the message is tapped, so the read mark lands on that object
        // even if a refresh has since replaced list.
        final MyMessageEntity.Messlist message = list.get(index);

        LogUtils.i("开始阅读消息"+ messageid + "   " + Constant.USER_MESSAGEREAD + "   " + MyApplication.user.list.userid);
        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... params) {

                String str = null;
                try {
                    str = OkHttpUtils.post().url(Constant.USER_MESSAGEREAD)
                                                         .addParams("userid", "" + MyApplication.user.list.userid)
                                                         .addParams("ticket", "" + MyApplication.user.list.ticket)
                                                         .addParams("messid", messageid)
                                                         .build()
                                                         .execute().body().string();
                    LogUtils.i("阅读消息返回信息" + str);
                    return str;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("阅读消息出错了" + str);
                }
                // Reached only after an exception, so it returns null when the request failed.
                return str;
            }

            @Override
            protected void onPostExecute(final String str) {
                LogUtils.i("准备刷新消息");

                // When jobj is null, the ticket check is skipped.
                JSONObject jobj = JSON.parseObject(str);
                if(jobj != null && Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
                    CommonUtil.treateTicketError(null);
                    return;
                }
                // Any non-null response marks the entry read, whatever its result field says.
                // Setting ydbz to "0" makes getView clear the icon's selected state.
                if(str != null){
                    LogUtils.i("刷新消息");

                    message.ydbz = "0";
                    adapter.notifyDataSetChanged();
                }
                super.onPostExecute(str);
            }
        }.execute();
    }

    /**
     * The blocking POST sends userid and ticket. Data is reset first, so a failed call leaves it
     * null and updateHan is not notified.
     */
    private void getData(){
        data = null;
        url = Constant.USER_MESSAGE;
        try {
            LogUtils.i(url + "URL" + MyApplication.user.list.userid);
            data = OkHttpUtils.post().url(url)
                    .addParams("userid", "" + MyApplication.user.list.userid)
                    .addParams("ticket", "" + MyApplication.user.list.ticket)
                    .build()
                    .execute().body().string();

            if(data != null){
                updateHan.sendEmptyMessage(0);
            }
            LogUtils.i("响应的数据是" + data);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.i("载入数据异常了");
        }
    }

    private void parseJson(String data) {
        if(data != null){
            LogUtils.i("响应的数据是" + data);
            JSONObject jobj = JSON.parseObject(data);
            if(Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
                CommonUtil.treateTicketError(null);
                return;
            }
            // A non-success result only shows the server message and keeps the current list,
            // unlike LeaderFragment, which re-logs in.
            if(!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))){
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                return;
            }
            MyMessageEntity bean = JSON.parseObject(data, MyMessageEntity.class);
            if(Constant.SUCCESS.equals(bean.Result)){
                list = bean.messlist;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * getItem and getItemId return placeholders; rows are built from list by position.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is offered, and its
            // ViewHolder is stored in the tag for reuse.
            if(convertView == null){
                convertView = View.inflate(getActivity(),R.layout.item_mymessage_lv,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_title.setText(list.get(position).messtitle);
            holder.tv_time.setText(CommonUtil.getDateFormatToStringFinal(Long.parseLong(list.get(position).messsj), "yyyy-MM-dd HH:mm:ss"));
            holder.tv_content.setText(list.get(position).messnr);
            // Only ydbz equal to "0" leaves the icon unselected; any other value, including null,
            // selects it.
            if("0".equals(list.get(position).ydbz)){
                holder.imv_pic.setSelected(false);
            }
            else{
                holder.imv_pic.setSelected(true);
            }

            return convertView;
        }
        class ViewHolder{
            public ImageView imv_pic;
            public TextView tv_title;
            public TextView tv_time;
            public TextView tv_content;
            public ViewHolder(View view){
                imv_pic = (ImageView)view.findViewById(R.id.imv_pic);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
            }
        }

    }

    /**
     * doInBackground blocks on getData, and its empty return value is ignored. onPostExecute only
     * ends the pull-to-refresh animation, while the list itself updates through updateHan.
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            getData();

            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mPullToRefreshListView.onRefreshComplete();
        }
    }
}
