/*
 * Shows a swipeable row of server-provided images and, from a tap on the last one, sends the user
 * into the app: straight to MainActivity after a silent re-login, or to the login screen.
 * ContentPage drives the load: loadData runs getData's blocking POST, and createSuccessView builds
 * the pager through initView. A non-null response is handed to updateHan, which parses it. On
 * success the parse sorts the entries, swaps them into list and refreshes the adapter. A ticket or
 * result failure in either the image request or autoLogin leads to ticket handling, a re-login or
 * LoginActivity.
 */
package com.valsarel.shopcat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.LeaderEntity;
import com.valsarel.shopcat.entity.LeaderEntityComparator;
import com.valsarel.shopcat.entity.UserInfoEntity;
import com.valsarel.shopcat.gloable.ImageLoaderOptions;
import com.valsarel.shopcat.ui.activity.LoginActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.valsarel.shopcat.utils.SPUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class LeaderFragment extends BaseFragment{

    /**
     * The pager and its adapter are created in initView; the adapter is kept so parseJson can
     * notify it after list is replaced.
     */
    private ViewPager viewPager;
    private MyLoopAdapter myLoopAdapter;
    /**
     * Raw body of the last image request; getData resets it to null, so it stays null when the
     * request fails.
     */
    private String data;
    private List<LeaderEntity.List> list;
    /**
     * Filled in initView and read by the adapter when it sizes each page's ImageView.
     */
    private int screenWidth;
    /**
     * Cached so that later onCreateView calls reuse the same page instead of building and loading
     * it again.
     */
    private ContentPage rootView;
    private String url;

    /**
     * Code 0 comes from a tap on the last page when not logged in, sent with a 200 ms delay; code
     * 1 comes from autoLogin's onError and also hides the progress dialog. Both codes open
     * LoginActivity and finish the host activity.
     */
    Handler han = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                startActivity(new Intent(getActivity(), LoginActivity.class));
                CommonUtil.inActivity(getActivity());
                getActivity().finish();
            }else if(msg.what == 1){
                CommonUtil.hideDialog();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                CommonUtil.inActivity(getActivity());
                getActivity().finish();

            }
        }
    };

    /**
     * The message content is ignored; it reads the data field, so parsing runs on the thread whose
     * looper this Handler was created with, not on getData's caller.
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
        // A view can have only one parent, so the cached page is detached from its old container
        // before it is returned again.
        if(rootView == null){
            // list starts empty before any view exists, so the adapter's getCount returns 0
            // instead of failing on null.
            list = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_leader,null);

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
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;

    }

    private void initView(View view) {

        viewPager = (ViewPager) view.findViewById(R.id.vp_pager);

        myLoopAdapter = new MyLoopAdapter();
        viewPager.setAdapter(myLoopAdapter);
        // Keeps two pages on each side of the current one alive, so images already loaded are not
        // reloaded on a short swipe.
        viewPager.setOffscreenPageLimit(2);

        //获取屏幕宽度来设置ImageView的MaxWidth
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;

    }

    /**
     * execute() makes a synchronous call that blocks until the whole body is read. Any exception
     * is only logged, which leaves data null, and updateHan is then not notified.
     */
    private void getData(){
        data = null;
        url = Constant.USER_LEADER;

        try {
            LogUtils.i(url);
            data = OkHttpUtils.post().url(url)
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

    /**
     * Checks run in a fixed order: an invalid ticket first, then any result other than success,
     * and only then the typed parse into LeaderEntity.
     */
    private void parseJson(String data) {
        if(data != null){
            JSONObject jobj = JSON.parseObject(data);
            if(Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
                CommonUtil.treateTicketError(null);
                return;
            }
            if(!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))){
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                // A non-success result retries with stored credentials when the logged-in flag is
                // set; otherwise the user is sent to the login screen.
                if(SPUtils.getBoolean(getActivity(), Constant.IS_LOGIN, false)){
                    autoLogin();
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    CommonUtil.inActivity(getActivity());
                    getActivity().finish();
                }
                    return;
            }

            LeaderEntity bean = JSON.parseObject(data, LeaderEntity.class);
            if(Constant.SUCCESS.equals(bean.Result)){
                SPUtils.saveBoolean(getActivity(), Constant.FIRST_LAUNCH,false);
                // Entries are copied into an array and sorted with LeaderEntityComparator. The
                // list from Arrays.asList is fixed-size and backed by that array, so later add or
                // remove calls on list would throw.
                LeaderEntity.List[] array = new LeaderEntity.List[bean.List.size()];
                bean.List.toArray(array);
                Arrays.sort(array,new LeaderEntityComparator());
                list = Arrays.asList(array);
                myLoopAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Posts the stored phone and password (empty string when none is saved) to the login URL
     * asynchronously. The callbacks either open MainActivity as a new task or fall back to
     * LoginActivity.
     */
    private void autoLogin(){
        OkHttpUtils.post().url(Constant.USER_LOGIN)
                .addParams("tel", SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, ""))
                .addParams("dlmm", SPUtils.getValue(MyApplication.mContext, Constant.PASS_WORD, ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                han.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(String response) {
                CommonUtil.hideDialog();
                LogUtils.i("登录成功,响应信息" + response);
                JSONObject json = JSON.parseObject(response);
                if(Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))){
                    CommonUtil.treateTicketError(null);
                    return;
                }
                if(!Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    CommonUtil.inActivity(getActivity());
                    getActivity().finish();
                    return;
                }
                UserInfoEntity bean = JSON.parseObject(response, UserInfoEntity.class);
                if(Constant.SUCCESS.equals(bean.Result)){
                    SPUtils.saveBoolean(MyApplication.mContext,Constant.IS_LOGIN,true);
                    SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, ""));
                    SPUtils.saveString(MyApplication.mContext, Constant.PASS_WORD, SPUtils.getValue(MyApplication.mContext, Constant.PASS_WORD, ""));
                    MyApplication.user = bean;
                    // The stored user name becomes the tel field of the user object that was just
                    // parsed.
                    MyApplication.user.list.tel = SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, "");

                    /**
                     * 推送相关
                     */
                    XGPushClickedResult message  = XGPushManager.onActivityStarted(getActivity());


                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("XGPush", message);
                    // NEW_TASK with CLEAR_TASK clears the existing activities of the task, so
                    // MainActivity becomes its root.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                    CommonUtil.inActivity(getActivity());

                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    CommonUtil.inActivity(getActivity());
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * There is one page per entry in list, and each page is a freshly inflated ImageView that is
     * also the page's key object.
     */
    class MyLoopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = (ImageView) View.inflate(getActivity(), R.layout.item_imageview_leaderpic, null);
            imageView.setMaxWidth(screenWidth);
            if(list.size() > 0){
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final String url = list.get(position).imgurl;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.i("url: " + url);
                        // Only the last page reacts to a tap; with three images, only position 2
                        // does.
                        if(position == list.size()-1){
                            if(SPUtils.getBoolean(getActivity(),Constant.IS_LOGIN, false)){
                                autoLogin();
                            }else{
                                han.sendEmptyMessageDelayed(0,200);
                            }
                        }
                    }
                });
                ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderOptions.options_loop);
            }
            container.addView(imageView);
            return imageView;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
