/*
 * Requests customer and message data from the server and hands the raw response to the reporter's
 * bus observer, tagged "custom_msg". When the "jihuo" preference is true, it first seeds a
 * per-account max_id cache from stored login info. On the first run in the process lifetime,
 * ReporterConstant.isCurrentLifeFirstMax_id is true: max_id stays 0 and the flag is flipped to
 * false. On later runs, max_id comes from the cache entry whose account matches the current
 * username, and it is sent with a signed POST that blocks this thread.
 */
package com.fendatro.reporter.async.task;

import android.app.Application;

import com.fendatro.SDK;
import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.basecommonlibrary.model.MaxIdAccount;
import com.fendatro.basecommonlibrary.util.MaxIdFileUtil;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.constant.ReporterConstant;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerAndMsgTask implements Runnable{

    @Override
    public void run() {

        Application application = TaskMaker.getInstance()
                .getApplication();
        // Sent as 0 whenever no cache entry matches the current username.
        int max_id = 0;
        boolean jihuo = (boolean) SPUtils.get(application, "jihuo",false);

        if(jihuo){
            createMaxIdCache(application);
        }
        //第一次使用该default_max_id
        if(!ReporterConstant.isCurrentLifeFirstMax_id){
            List<MaxIdAccount> infoFormCache = MaxIdFileUtil.getInfoFormCache(application);
            String accountName =
                    SDK.getInstance()
                            .getUser().getUsername();
            for(int i=0;i < infoFormCache.size();i++){
                String account = infoFormCache.get(i).getAccount();
                // The first matching entry wins. Its stored text is parsed with Integer.valueOf,
                // so a non-numeric value throws NumberFormatException and ends the run before any
                // request is made.
                if(account.equals(accountName)){
                    //取出来max_id
                    max_id = Integer.valueOf(infoFormCache.get(i).getMaxIdWraper().getMax_id());
                    break;
                }
            }
        }else{
            ReporterConstant.isCurrentLifeFirstMax_id = false;
        }
        String url = TaskMaker.getInstance()
                .getReportAssemble()
                .getUrlConfig()
                .getCustomerAndMsgUrl();


        // executeSync blocks until the POST completes. The "sign" value is the MD5 of (the MD5 of
        // BaseInfo.gAppId followed by a fixed suffix), so it is the same for every request from
        // one app.
        String response =
                HttpUtils.getInstance()
                        .post()
                        .url(url)
                        .addParams("max_id",max_id+"")
                        .overWrite("sign", MD5.getMD5String(MD5.getMD5String(BaseInfo.gAppId)+"SIGN_SALT_PLACEHOLDER"))

                        .build()
                        .executeSync("FendaTroReport");

                        //得到对应的response的内容
        HeartCallbackWraper wraper = new HeartCallbackWraper(response, "custom_msg");
            //将结果传给观察者
        Reporter.getBusObserver().onDataArrived(wraper);
    }

    /**
     * Seeds the cache only when it is empty: one entry per cached login, with the account taken
     * from getU(), max_id "0" and the flag false. An existing cache, or a null or empty login
     * list, leaves the file untouched.
     */
    private void createMaxIdCache(Application application){
        List<MaxIdAccount> infoFormCache = MaxIdFileUtil.getInfoFormCache(application);
        if(infoFormCache.size() > 0){
            return;
        }
        List<LoginInfo> loginListFromFile =
                LoginInfoUtils.getLoginInfoFormCache();
        if(loginListFromFile != null && loginListFromFile.size() > 0){
            List<MaxIdAccount> max_id_list = new ArrayList<>();
            for(int i=0;i < loginListFromFile.size();i++){
                MaxIdAccount account = new MaxIdAccount();
                account.setAccount(loginListFromFile.get(i).getU());
                MaxIdAccount.MaxIdWraper wraper = new MaxIdAccount.MaxIdWraper("0",false);
                account.setMaxIdWraper(wraper);
                max_id_list.add(account);
            }
            MaxIdFileUtil.putMax_id(application,max_id_list);
        }
    }
}
