/*
 * Client for a set of SOAP web services and two multipart HTTP upload endpoints, all built from
 * one service address from which MakeUrl derives every endpoint URL. Login should run before the
 * other calls: it stores the session cookie in mHeaderList, which every later SOAP request sends
 * and which the multipart uploads read as their Cookie header. The synchronous query methods build
 * a request envelope, call one endpoint and map each child of the response onto a record through
 * ReflectAssign. On any failure they return null, false or an empty list. Measurement records are
 * queued with Upload and sent by a background thread started by Start, which reports per-type
 * results to the Handler given to SetHandle and keeps failed items for the next wake-up.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.soap;

import android.os.Handler;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import tesla.lanrelor.com.bluetoothkit.yKCare.GlobalData;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.KvmStringList;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.Reflectable;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorBphTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSpo2Tb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSugarTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorTemperatureTb;

/**
 * Two monitors are in use: the mUploadPool object guards the queue and mUploadPending, while the
 * instance itself guards only mHandler.
 */
@Instrumented
public final class SoapWrapper {

    /**
     * Namespace of every request object; each SOAP action is formed by appending the operation
     * name to it, e.g. SOAP_NAMESPACE + "Login".
     */
    public static final String SOAP_NAMESPACE = "http://tempuri.org/";

    /**
     * Type codes for Upload. The worker thread picks the sender by comparing UploadObject.mType
     * against these; an item with any other code is never sent and stays in the pool.
     */
    public static final int UPLOAD_ECG = 1;
    public static final int UPLOAD_BP = 2;
    public static final int UPLOAD_SUGAR = 3;
    public static final int UPLOAD_SPO2 = 4;
    public static final int UPLOAD_TEMP = 5;

    /**
     * Queue of records awaiting upload, shared by callers of Upload and the worker thread. Its own
     * monitor guards it together with mUploadPending, and the worker waits on it.
     */
    List<UploadObject> mUploadPool = null;
    /**
     * Set by UploadNotify or Destroy and cleared by the worker when it takes a snapshot. Because
     * it is a flag and not just a notify, a wake-up that arrives while the worker is busy is not
     * lost: the worker sees the flag and skips waiting.
     */
    boolean mUploadPending;

    /**
     * Endpoint URLs, rebuilt by MakeUrl whenever mServiceAddr changes; each SOAP method reads one
     * of them when it is called.
     */
    private String mAuthUrl = null;
    private String mFamilyUrl = null;
    private String mLogicUrl = null;
    private String mOrderUrl = null;
    private String mEmrUrl = null;
    /**
     * Host, optionally followed by :port, from which all URLs are formed; GetServiceIP strips the
     * port.
     */
    private String mServiceAddr = null;

    /**
     * Multipart upload endpoints used by HTTPUploadECG and HTTPUploadCaseHistory.
     */
    private String mUploadEcgUrl;
    private String mUploadEcgMrCopy;

    /**
     * Headers sent with every SOAP call after Login. Login clears the list, puts the server's
     * cookie first when one is returned, and appends a Connection: close header after it.
     */
    private List<HeaderProperty> mHeaderList = null;
    /**
     * Receives upload result messages from the worker; guarded by the instance monitor so
     * SetHandle can swap it while the worker posts.
     */
    Handler mHandler;

    /**
     * Loop condition of the worker thread; Start sets it and Destroy clears it.
     */
    Boolean mbCanUploading;

    /**
     * Dictionary names; GetDicts itself only ever sends the literal Sex.
     */
    public enum DictType {
        UserRole,
        FlupType,
        BatteryStatus,
        Clan,
        Sex,
        MaritalStatus,
        OccupationType,
        Nationality,
        FlupCausedType,
        UserIDType,
        EquipementType,
        ContactType,
        PacemakerImplantPosition,
        ABOBloodType,
        RHBloodType,
        DiagnosisType,
        PMPaceMode,
        IdType
    }

    /**
     * Starts on the internal address so the URLs are valid before any SetCustomServiceIP call; the
     * upload thread is not started until Start.
     */
    public SoapWrapper() {
        mHeaderList = new ArrayList<HeaderProperty>();
        mUploadPool = new ArrayList<UploadObject>();

        SetInternalServiceIP();
    }

    /**
     * Runs one worker thread that sleeps until UploadNotify or Destroy, then tries every queued
     * item once per wake-up. The pool is cleared first, so anything queued before Start is
     * discarded.
     */
    public void Start() {
        mbCanUploading = true;

        mUploadPool.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is tested only between passes, so after Destroy the worker still
                // finishes one more pass over the pool before exiting.
                while (mbCanUploading) {
                    // The pool is held only to take a copy, so Upload and UploadNotify need not wait
                    // for the network; an item leaves the pool once it is sent.
                    List<UploadObject> tmpPool;
                    synchronized (mUploadPool) {
                        try {
                            // Waiting in a loop on the flag means a notify that came earlier needs
                            // no wait at all, and a spurious wake-up goes back to waiting.
                            while (!mUploadPending)
                                mUploadPool.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt goes back to the loop test, so the thread ends only
                            // when mbCanUploading is false.
                            continue;
                        }
                        // The flag is cleared before the copy is taken, so items added after the
                        // copy are sent only after another UploadNotify.
                        mUploadPending = false;
                        tmpPool = new ArrayList<UploadObject>(mUploadPool);
                    }

                    // Items are tried in queue order. A failed item is not removed, so it is tried
                    // again on every later wake-up until it succeeds.
                    for (Iterator<UploadObject> iterator = tmpPool.iterator(); iterator.hasNext(); ) {
                        UploadObject tmpUploadObject = iterator.next();

                        // ECG results send no Handler message; HTTPUploadECG records success in
                        // the local database itself.
                        if (tmpUploadObject.mType == UPLOAD_ECG) {
                            if (HTTPUploadECG((TelemonitorEcgTb) tmpUploadObject.mData))
                                synchronized (mUploadPool) { mUploadPool.remove(tmpUploadObject); }
                        } else if (tmpUploadObject.mType == UPLOAD_BP) {
                            // The message what values used here are 4 for blood pressure, 5 for
                            // sugar, 6 for SpO2 and 7 for temperature. In each message, arg1 is 0
                            // on success and -1 on failure, e.g. a failed blood pressure send
                            // posts what 4, arg1 -1.
                            int ret = -1;
                            if (UploadBP((TelemonitorBphTb) tmpUploadObject.mData)) {
                                ret = 0;
                                synchronized (mUploadPool) { mUploadPool.remove(tmpUploadObject); }
                            }

                            // Holding the instance monitor keeps SetHandle from replacing or
                            // clearing the handler between the null check and the post.
                            synchronized (SoapWrapper.this) {
                                if (null != mHandler)
                                    mHandler.obtainMessage(4, ret, -1).sendToTarget();
                            }
                        } else if (tmpUploadObject.mType == UPLOAD_SUGAR) {
                            int ret = -1;
                            if (UploadSugar((TelemonitorSugarTb) tmpUploadObject.mData)) {
                                ret = 0;
                                synchronized (mUploadPool) { mUploadPool.remove(tmpUploadObject); }
                            }

                            synchronized (SoapWrapper.this) {
                                if (null != mHandler)
                                    mHandler.obtainMessage(5, ret, -1).sendToTarget();
                            }
                        } else if (tmpUploadObject.mType == UPLOAD_SPO2) {
                            int ret = -1;
                            if (UploadSPO2((TelemonitorSpo2Tb) tmpUploadObject.mData)) {
                                ret = 0;
                                synchronized (mUploadPool) { mUploadPool.remove(tmpUploadObject); }
                            }

                            synchronized (SoapWrapper.this) {
                                if (null != mHandler)
                                    mHandler.obtainMessage(6, ret, -1).sendToTarget();
                            }
                        } else if (tmpUploadObject.mType == UPLOAD_TEMP) {
                            int ret = -1;
                            if (UploadTemperature((TelemonitorTemperatureTb) tmpUploadObject.mData)) {
                                ret = 0;
                                synchronized (mUploadPool) { mUploadPool.remove(tmpUploadObject); }
                            }

                            synchronized (SoapWrapper.this) {
                                if (null != mHandler)
                                    mHandler.obtainMessage(7, ret, -1).sendToTarget();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Setting the pending flag as well as notifying lets the waiting worker leave its wait loop.
     * It then makes one last pass over the pool and exits because mbCanUploading is false.
     */
    public void Destroy() {
        synchronized (mUploadPool) {
            mbCanUploading = false;
            mUploadPending = true;
            mUploadPool.notify();
        }
    }

    /**
     * Passing null stops result messages, because the worker checks for null before each post.
     */
    public void SetHandle(Handler pHandler) {
        synchronized (this) {
            mHandler = pHandler;
        }
    }

    /**
     * Returns the host part of mServiceAddr: "host:8080" gives "host", and an address with no
     * colon is returned unchanged.
     */
    public String GetServiceIP() {
        int nPos = mServiceAddr.indexOf(':');

        return -1 == nPos ? mServiceAddr : mServiceAddr.substring(0, nPos);
    }

    /**
     * Uses the internal URL layout, in which every path is prefixed by /Srv.
     */
    public void SetInternalServiceIP() {
        mServiceAddr = "172.16.31.31";

        MakeUrl(true);
    }

    /**
     * A null or empty argument is ignored, keeping the current address and URLs. Otherwise the
     * URLs switch to the layout without the /Srv prefix.
     */
    public void SetCustomServiceIP(String pServiceAddr) {
        if (TextUtils.isEmpty(pServiceAddr))
            return;

        mServiceAddr = pServiceAddr;

        MakeUrl(false);
    }

    /**
     * 生成各个地址
     *
     * @param bInternalService
     */
    private void MakeUrl(Boolean bInternalService) {
        // Both branches build the same seven URLs and differ only in the /Srv prefix. For example,
        // the auth URL path is /Srv/WebServices/WSRAAuth.asmx internally and
        // /WebServices/WSRAAuth.asmx otherwise.
        if (bInternalService) {
            mAuthUrl = String.format("http://%1$s/Srv/WebServices/WSRAAuth.asmx", mServiceAddr);
            mFamilyUrl = String.format("http://%1$s/Srv/WebServices/WSRAWorkWithFamily.asmx", mServiceAddr);
            mLogicUrl = String.format("http://%1$s/Srv/WebServices/WSRALogic.asmx", mServiceAddr);
            mOrderUrl = String.format("http://%1$s/Srv/WebServices/TelemonitorService.asmx", mServiceAddr);
            mEmrUrl = String.format("http://%1$s/Srv/WebServices/EMRService.asmx", mServiceAddr);
            mUploadEcgUrl = String.format("http://%1$s/Srv/Upload/Ecg", mServiceAddr);
            mUploadEcgMrCopy = String.format("http://%1$s/Srv/Upload/CaseHistroy", mServiceAddr);
        } else {
            mAuthUrl = String.format("http://%1$s/WebServices/WSRAAuth.asmx", mServiceAddr);
            mFamilyUrl = String.format("http://%1$s/WebServices/WSRAWorkWithFamily.asmx", mServiceAddr);
            mLogicUrl = String.format("http://%1$s/WebServices/WSRALogic.asmx", mServiceAddr);
            mOrderUrl = String.format("http://%1$s/WebServices/TelemonitorService.asmx", mServiceAddr);
            mEmrUrl = String.format("http://%1$s/WebServices/EMRService.asmx", mServiceAddr);
            mUploadEcgUrl = String.format("http://%1$s/Upload/Ecg", mServiceAddr);
            mUploadEcgMrCopy = String.format("http://%1$s/Upload/CaseHistroy", mServiceAddr);
        }
    }

    /**
     * 获取服务器数据字典，目前只获取性别信息
     */
    public void GetDicts() {
        // Sends none of the stored headers, so it does not depend on Login having run.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetDictItems");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // With dotNet set, ksoap2 writes the request in the element form that .NET ASMX services
        // read; every request in this class sets it.
        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("dictType", "Sex");

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mLogicUrl);

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetDictItems", envelope);

            // The map is cleared only once a response has arrived, so a failed call keeps the
            // previous entries. Entries are keyed by Code, and a repeated Code replaces the
            // earlier item.
            if (null != envelope.getResponse()) {
                SoapObject infoDetail = (SoapObject) envelope.getResponse();
                int nNumber = infoDetail.getPropertyCount();

                GlobalData.Inst().mSexMap.clear();
                for (int i = 0; i < nNumber; i++) {
                    SoapObject singleRequest = (SoapObject) infoDetail.getProperty(i);

                    DictCommon tempGender = new DictCommon();
                    tempGender.ReflectAssign(singleRequest);
                    GlobalData.Inst().mSexMap.put(tempGender.Code, tempGender);
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * 获取服务器时间
     *
     * @return
     */
    public long GetServerTime() {
        // Stays 0 when the call fails, the response is null or its text is not a whole number, so
        // callers can treat 0 as no time received.
        long lNowTime = 0L;

        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetServerTime");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mFamilyUrl);

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetServerTime", envelope);

            if (null != envelope.getResponse())
                lNowTime = Long.valueOf(envelope.getResponse().toString());
        } catch (Exception e) {
        }

        return lNowTime;
    }

    /**
     * 用户登录
     *
     * @param pLoginID  登录ID
     * @param pPassword 登录密码，明文
     * @return
     */
    public UserInfo Login(String pLoginID, String pPassword) {
        // Runs with an emptied mHeaderList so no earlier cookie is sent, then refills the list
        // from the response headers. Every later SOAP call and both multipart uploads use what it
        // stores there.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "Login");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        SoapObject singleRequest = new SoapObject(SOAP_NAMESPACE, "LoginRequest");

        singleRequest.addProperty("UserLoginID", pLoginID);
        singleRequest.addProperty("UserPassword", pPassword);
        singleRequest.addProperty("ClientID", "3");

        allRequest.addProperty("loginRequest", singleRequest);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mAuthUrl);

        // Cleared before the call, so a failed login also leaves no cookie from an earlier
        // session.
        mHeaderList.clear();

        try {
            List responseHeader = httpTransportSE.call(SOAP_NAMESPACE + "Login", envelope, mHeaderList);
            // A null response returns before any header is copied, leaving mHeaderList empty.
            if (null == envelope.getResponse())
                return null;

            // 保存服务器返回的会话 cookie，供后续请求使用
            for (Object clsHeaderProperty : responseHeader) {
                final String strKey = ((HeaderProperty) clsHeaderProperty).getKey();
                final String strValue = ((HeaderProperty) clsHeaderProperty).getValue();
                final String streSet = "set-cookie";
                // Only the first set-cookie header is kept, re-sent as a cookie request header;
                // the break means any later ones are ignored.
                if (null != strKey && strKey.equalsIgnoreCase(streSet)) {
                    HeaderProperty tempProperty = new HeaderProperty("cookie", strValue);

                    mHeaderList.add(tempProperty);
                    break;
                }
            }

            // Appended after the cookie so that the cookie, when present, stays at index 0, where
            // the multipart uploads read it.
            HeaderProperty tempProperty = new HeaderProperty("Connection", "close");
            mHeaderList.add(tempProperty);

            SoapObject infoDetail = (SoapObject) envelope.getResponse();
            UserInfo loginUserInfo = new UserInfo();
            loginUserInfo.ReflectAssign(infoDetail);
            return loginUserInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取最新版本信息
     *
     * @return
     */
    public AppInfoTb GetServerAPPInfo() {
        // Returns null when the call throws or the response is empty; the app type string is sent
        // unchanged.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetAppInfo");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("appType", "ANDROID_PATIENT_CLIENT");

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mFamilyUrl);

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetAppInfo", envelope, mHeaderList);

            if (null == envelope.getResponse())
                return null;

            SoapObject infoDetail = (SoapObject) envelope.getResponse();
            AppInfoTb appInfo = new AppInfoTb();
            appInfo.ReflectAssign(infoDetail);

            return appInfo;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 修改用户信息
     *
     * @param pUserInfo 待修改的实体
     * @return
     */
    public Boolean UpdateUserInfo(UserInfo pUserInfo) {
        // Copies pUserInfo's fields into a UserInfo element through ReflectToSoap. A true result
        // means only that the call raised no exception, because the response body is never read.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "UpdateUser");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        SoapObject singleRequest = new SoapObject(SOAP_NAMESPACE, "UserInfo");
        pUserInfo.ReflectToSoap(singleRequest);
        allRequest.addProperty("userInfo", singleRequest);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mAuthUrl);

        Boolean bUpdated = false;
        try {
            httpTransportSE.call(SOAP_NAMESPACE + "UpdateUser", envelope, mHeaderList);
            bUpdated = true;
        } catch (Exception e) {
        }

        return bUpdated;
    }

    /**
     * 获取指定时间段内所有监测任务的记录信息
     *
     * @param lPatUserId 待获取的用户ID
     * @param lFromTime  起始时间
     * @param lToTime    终止时间
     * @return
     */
    public AllTaskRecordInfo GetAllTaskRecordInfo(String lPatUserId, long lFromTime, long lToTime) {
        // The times are sent as the given long values. The whole response is mapped into one
        // AllTaskRecordInfo, and null is returned on an empty response or failure.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetAllTaskRecordInfo");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("patientUserId", lPatUserId);
        allRequest.addProperty("startTime", lFromTime);
        allRequest.addProperty("endTime", lToTime);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mFamilyUrl);

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetAllTaskRecordInfo", envelope, mHeaderList);

            if (null == envelope.getResponse())
                return null;

            SoapObject infoDetail = (SoapObject) envelope.getResponse();
            AllTaskRecordInfo recordInfo = new AllTaskRecordInfo();
            recordInfo.ReflectAssign(infoDetail);
            return recordInfo;

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 获取用户基本信息
     *
     * @param strUserId
     * @return
     */
    public MrPatientBasicInfoTb GetPatientBasicInfo(String strUserId) {
        // Goes to the EMR service, not the family service; null means either no response body or a
        // failed call.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetPatientBasicInfoByUserId");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("userId", strUserId);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mEmrUrl);

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetPatientBasicInfoByUserId", envelope, mHeaderList);

            if (null == envelope.getResponse())
                return null;

            SoapObject infoDetail = (SoapObject) envelope.getResponse();
            MrPatientBasicInfoTb userInfo = new MrPatientBasicInfoTb();
            userInfo.ReflectAssign(infoDetail);

            return userInfo;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 更新用户基本信息
     *
     * @param clsInfo 待更新的实体
     * @return
     */
    public Boolean UpdatetPatientBasicInfo(MrPatientBasicInfoTb clsInfo) {
        // Sends the record as an EmrPatientBasicInfoTb element under the parameter name entity. As
        // with the other update calls, true only means the call did not throw.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "SaveOrUpdatePatientBasicInfo");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        SoapObject singleRequest = new SoapObject(SOAP_NAMESPACE, "EmrPatientBasicInfoTb");
        clsInfo.ReflectToSoap(singleRequest);
        allRequest.addProperty("entity", singleRequest);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mEmrUrl);

        Boolean bOk = false;

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "SaveOrUpdatePatientBasicInfo", envelope, mHeaderList);
            bOk = true;
        } catch (Exception e) {
        }

        return bOk;
    }

    /**
     * 变更用户登录密码
     *
     * @param pOldPwd 原密码
     * @param pNewPwd 新密码
     * @return
     */
    public Boolean ChangePassword(String pOldPwd, String pNewPwd) {
        // Both passwords are sent as given and go with the stored Login headers to the auth
        // service; true means no exception was raised.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "ChangePWD");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("oldPWD", pOldPwd);
        allRequest.addProperty("newPWD", pNewPwd);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mAuthUrl);

        Boolean bOk = false;

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "ChangePWD", envelope, mHeaderList);
            bOk = true;
        } catch (Exception e) {
        }

        return bOk;
    }

    /**
     * Queue entry pairing an UPLOAD_ code with its record. The worker casts mData to the class
     * that the code selects, so an entry whose code and record class disagree makes the cast
     * throw.
     */
    class UploadObject {
        public int mType;

        public Object mData;

        public UploadObject(int pType, Object pData) {
            mType = pType;
            mData = pData;
        }
    }

    /**
     * Adds the item under the pool lock. With bImmediate false the item waits until a later
     * UploadNotify or immediate Upload wakes the worker. Calling UploadNotify while already
     * holding the lock works because Java monitors are reentrant.
     */
    public void Upload(int pType, Object pData, Boolean bImmediate) {
        synchronized (mUploadPool) {
            UploadObject tmpObject = new UploadObject(pType, pData);

            mUploadPool.add(tmpObject);
            if (bImmediate)
                UploadNotify();
        }
    }

    /**
     * The flag is set before notifying, so the wake-up is remembered even when the worker is not
     * waiting at that moment.
     */
    public void UploadNotify() {
        synchronized (mUploadPool) {
            mUploadPending = true;
            mUploadPool.notify();
        }
    }

    /**
     * 获取指定时间段内的血压记录
     *
     * @param lPatUserId 待获取的用户ID
     * @param lFromTime  起始时间
     * @param lToTime    终止时间
     * @return
     */
    public List<TelemonitorBphTb> GetBPRecordByTime(String lPatUserId, long lFromTime, long lToTime) {
        // Each child of the response becomes one TelemonitorBphTb. An exception part-way clears
        // the list, so callers get all records or none, and an empty list stands both for no
        // records and for failure.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetBphByRecordTime");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("patientUserId", lPatUserId);
        allRequest.addProperty("startTime", lFromTime);
        allRequest.addProperty("endTime", lToTime);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mFamilyUrl);

        List<TelemonitorBphTb> bphList = new ArrayList<TelemonitorBphTb>();
        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetBphByRecordTime", envelope, mHeaderList);

            if (null == envelope.getResponse())
                return bphList;

            SoapObject infoDetail = (SoapObject) envelope.getResponse();

            int nNumber = infoDetail.getPropertyCount();

            for (int i = 0; i < nNumber; i++) {
                SoapObject singleRequest = (SoapObject) infoDetail.getProperty(i);

                TelemonitorBphTb bph = new TelemonitorBphTb();
                bph.ReflectAssign(singleRequest);
                bphList.add(bph);
            }

        } catch (Exception e) {
            bphList.clear();
        }

        return bphList;
    }

    /**
     * 获取指定时间段内的血糖记录
     *
     * @param lPatUserId 待获取的用户ID
     * @param lFromTime  起始时间
     * @param lToTime    终止时间
     * @return
     */
    public List<TelemonitorSugarTb> GetSugarRecordByTime(String lPatUserId, long lFromTime, long lToTime) {
        // Same pattern as GetBPRecordByTime against the blood sugar operation: an empty list on a
        // null response or any error.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetBloodSugarByRecordTime");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("patientUserId", lPatUserId);
        allRequest.addProperty("startTime", lFromTime);
        allRequest.addProperty("endTime", lToTime);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mFamilyUrl);

        List<TelemonitorSugarTb> sugarList = new ArrayList<TelemonitorSugarTb>();

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetBloodSugarByRecordTime", envelope, mHeaderList);

            if (null == envelope.getResponse())
                return sugarList;

            SoapObject infoDetail = (SoapObject) envelope.getResponse();

            int nNumber = infoDetail.getPropertyCount();

            for (int i = 0; i < nNumber; i++) {
                SoapObject singleRequest = (SoapObject) infoDetail.getProperty(i);

                TelemonitorSugarTb sugar = new TelemonitorSugarTb();
                sugar.ReflectAssign(singleRequest);
                sugarList.add(sugar);
            }

        } catch (Exception e) {
            sugarList.clear();
        }

        return sugarList;
    }

    /**
     * 获取指定时间段内的SPO2记录
     *
     * @param lPatUserId 待获取的用户ID
     * @param lFromTime  起始时间
     * @param lToTime    终止时间
     * @return
     */
    public List<TelemonitorSpo2Tb> GetSPO2RecordByTime(String lPatUserId, long lFromTime, long lToTime) {
        // Same request and mapping pattern for SpO2 records; partial results are dropped on error.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetSpo2ByRecordTime");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("patientUserId", lPatUserId);
        allRequest.addProperty("startTime", lFromTime);
        allRequest.addProperty("endTime", lToTime);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mFamilyUrl);

        List<TelemonitorSpo2Tb> spo2List = new ArrayList<TelemonitorSpo2Tb>();

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetSpo2ByRecordTime", envelope, mHeaderList);

            if (null == envelope.getResponse())
                return spo2List;

            SoapObject infoDetail = (SoapObject) envelope.getResponse();

            int nNumber = infoDetail.getPropertyCount();

            for (int i = 0; i < nNumber; i++) {
                SoapObject singleRequest = (SoapObject) infoDetail.getProperty(i);

                TelemonitorSpo2Tb spo2 = new TelemonitorSpo2Tb();
                spo2.ReflectAssign(singleRequest);
                spo2List.add(spo2);
            }

        } catch (Exception e) {
            spo2List.clear();
        }

        return spo2List;
    }

    /**
     * 获取指定时间段内的体温记录
     *
     * @param lPatUserId 待获取的用户ID
     * @param lFromTime  起始时间
     * @param lToTime    终止时间
     * @return
     */
    public List<TelemonitorTemperatureTb> GetTEMPRecordByTime(String lPatUserId, long lFromTime, long lToTime) {
        // Same pattern for body temperature records; the three time-range parameters are passed
        // through unchanged.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetBodyTemperatureByRecordTime");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("patientUserId", lPatUserId);
        allRequest.addProperty("startTime", lFromTime);
        allRequest.addProperty("endTime", lToTime);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mFamilyUrl);

        List<TelemonitorTemperatureTb> tempList = new ArrayList<TelemonitorTemperatureTb>();

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetBodyTemperatureByRecordTime", envelope, mHeaderList);

            if (null == envelope.getResponse())
                return tempList;

            SoapObject infoDetail = (SoapObject) envelope.getResponse();

            int nNumber = infoDetail.getPropertyCount();

            for (int i = 0; i < nNumber; i++) {
                SoapObject singleRequest = (SoapObject) infoDetail.getProperty(i);

                TelemonitorTemperatureTb temp = new TelemonitorTemperatureTb();
                temp.ReflectAssign(singleRequest);
                tempList.add(temp);
            }

        } catch (Exception e) {
            tempList.clear();
        }

        return tempList;
    }

    /**
     * 获取与指定用户相关联的最新信息
     *
     * @param strUserId 用户ID
     * @return
     */
    public List<TelemonitorMessageTb> GetUserRelativeMessage(String strUserId) {
        // Sends only the owner id and maps every child of the response; no count limit is applied
        // on this side.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetNewestOneMessageRelativeUser");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("OwnerUserId", strUserId);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mFamilyUrl);

        List<TelemonitorMessageTb> msgList = new ArrayList<TelemonitorMessageTb>();

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetNewestOneMessageRelativeUser", envelope, mHeaderList);

            if (null == envelope.getResponse())
                return msgList;

            SoapObject infoDetail = (SoapObject) envelope.getResponse();

            int nNumber = infoDetail.getPropertyCount();

            for (int i = 0; i < nNumber; i++) {
                SoapObject singleRequest = (SoapObject) infoDetail.getProperty(i);

                TelemonitorMessageTb temp = new TelemonitorMessageTb();
                temp.ReflectAssign(singleRequest);
                msgList.add(temp);
            }

        } catch (Exception e) {
            msgList.clear();
        }

        return msgList;
    }

    /**
     * 获取指定时间段内的病历记录元数据
     *
     * @param lPatUserId 待获取的用户ID
     * @param lFromTime  起始时间
     * @param lToTime    终止时间
     * @return
     */
    public List<TelemonitorMrCopyTb> GetCaseHistoryByTime(String lPatUserId, long lFromTime, long lToTime) {
        // All children are mapped into TelemonitorMrCopyTb; a failure at any point yields an empty
        // list.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetCaseHistoryByRecordTime");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("patientUserId", lPatUserId);
        allRequest.addProperty("startTime", lFromTime);
        allRequest.addProperty("endTime", lToTime);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mFamilyUrl);

        List<TelemonitorMrCopyTb> srvMedicalCopyItemList = new ArrayList<TelemonitorMrCopyTb>();

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetCaseHistoryByRecordTime", envelope, mHeaderList);

            if (null == envelope.getResponse())
                return srvMedicalCopyItemList;

            SoapObject infoDetail = (SoapObject) envelope.getResponse();

            int nNumber = infoDetail.getPropertyCount();

            for (int i = 0; i < nNumber; i++) {
                SoapObject singleRequest = (SoapObject) infoDetail.getProperty(i);

                TelemonitorMrCopyTb tmpServerCopy = new TelemonitorMrCopyTb();
                tmpServerCopy.ReflectAssign(singleRequest);
                srvMedicalCopyItemList.add(tmpServerCopy);
            }

        } catch (Exception e) {
            srvMedicalCopyItemList.clear();
        }

        return srvMedicalCopyItemList;
    }

    /**
     * 批量获取病历数据
     *
     * @param pIDList
     * @return
     */
    public List<TelemonitorMrCopyTb> GetCaseHistoryDataByIDs(List<String> pIDList) {
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetCaseHistoryDataByIDs");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        // The ids are sent as a single property named ids, built as a KvmStringList in the request
        // namespace; the results keep the order the server returns.
        allRequest.addProperty("ids", new KvmStringList(SOAP_NAMESPACE, pIDList));

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mFamilyUrl);

        List<TelemonitorMrCopyTb> srvMedicalCopyItemList = new ArrayList<TelemonitorMrCopyTb>();

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetCaseHistoryDataByIDs", envelope, mHeaderList);

            if (null == envelope.getResponse())
                return srvMedicalCopyItemList;

            SoapObject infoDetail = (SoapObject) envelope.getResponse();

            int nNumber = infoDetail.getPropertyCount();

            for (int i = 0; i < nNumber; i++) {
                SoapObject singleRequest = (SoapObject) infoDetail.getProperty(i);

                TelemonitorMrCopyTb tmpServerCopy = new TelemonitorMrCopyTb();
                tmpServerCopy.ReflectAssign(singleRequest);

                srvMedicalCopyItemList.add(tmpServerCopy);
            }

        } catch (Exception e) {
            srvMedicalCopyItemList.clear();
        }

        return srvMedicalCopyItemList;
    }

    /**
     * Sends msgTmp as a TelemonitorMessageTb element named message to the family service; true
     * only means no exception was raised.
     */
    public Boolean WriteMessage(TelemonitorMessageTb msgTmp) {
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "WriteMessage");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        SoapObject singleRequest = new SoapObject(SOAP_NAMESPACE, "TelemonitorMessageTb");
        msgTmp.ReflectToSoap(singleRequest);
        allRequest.addProperty("message", singleRequest);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mFamilyUrl);

        Boolean bOk = false;
        try {
            httpTransportSE.call(SOAP_NAMESPACE + "WriteMessage", envelope, mHeaderList);
            bOk = true;
        } catch (Exception e) {
        }

        return bOk;
    }

    /**
     * 获取该用户的最新诊断报告单记录
     *
     * @param pPatientID 用户ID
     * @param pCount     最大数量
     * @return
     */
    public List<TelemonitorReportTb> GetLastOrderReport(String pPatientID, int pCount) {
        // pCount goes to the server as the maximum. Records are then filtered here to those whose
        // ECG_DATA_STATUS is 0, so fewer than pCount may come back; for example, 5 returned with
        // two non-zero statuses gives a list of 3.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetUserLatestReport");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("userId", pPatientID);
        allRequest.addProperty("count", pCount);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mOrderUrl);

        List<TelemonitorReportTb> reportTbList = new ArrayList<TelemonitorReportTb>();

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetUserLatestReport", envelope, mHeaderList);

            if (null == envelope.getResponse())
                return reportTbList;

            SoapObject infoDetail = (SoapObject) envelope.getResponse();

            int nNumber = infoDetail.getPropertyCount();

            for (int i = 0; i < nNumber; i++) {
                SoapObject singleRequest = (SoapObject) infoDetail.getProperty(i);

                TelemonitorReportTb tmpReport = new TelemonitorReportTb();
                tmpReport.ReflectAssign(singleRequest);

                if (tmpReport.ECG_DATA_STATUS == 0)
                    reportTbList.add(tmpReport);
            }

        } catch (Exception e) {
            // Unlike the other list queries, a failure here returns null rather than an empty
            // list. Callers must check for null; an empty list means the call worked but nothing
            // passed the filter.
            reportTbList = null;
        }

        return reportTbList;
    }

    /**
     * 修改诊断报告处理状态
     *
     * @param pReportSerial 诊断报告单流水号
     * @param pStatus       任务状态
     */
    public void SetOrderReportStatus(String pReportSerial, int pStatus) {
        // Errors are swallowed and nothing is returned, so the caller cannot tell whether the
        // status change reached the server.
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "SetReportDataStatus");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("serialNo", pReportSerial);
        allRequest.addProperty("status", pStatus);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mOrderUrl);

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "SetReportDataStatus", envelope, mHeaderList);
        } catch (Exception e) {
        }
    }

    /**
     * 获取用户反馈信息记录条目
     *
     * @param strOwnerUserID  用户ID
     * @param strFriendUserID 相关用户ID，可为空
     * @return 详细的记录信息条目
     */
    public List<TelemonitorMessageTb> GetMSGConversation(String strOwnerUserID, String strFriendUserID) {
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, "GetMSGConversation");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        allRequest.addProperty("OwnerUserId", strOwnerUserID);
        // A null or empty friend id is left out of the request entirely instead of being sent as
        // an empty value.
        if (!TextUtils.isEmpty(strFriendUserID))
            allRequest.addProperty("FriendUserId", strFriendUserID);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mFamilyUrl);

        List<TelemonitorMessageTb> messageList = new ArrayList<TelemonitorMessageTb>();

        try {
            httpTransportSE.call(SOAP_NAMESPACE + "GetMSGConversation", envelope, mHeaderList);

            if (null == envelope.getResponse())
                return messageList;

            SoapObject infoDetail = (SoapObject) envelope.getResponse();

            int nNumber = infoDetail.getPropertyCount();

            for (int i = 0; i < nNumber; i++) {
                SoapObject singleRequest = (SoapObject) infoDetail.getProperty(i);

                TelemonitorMessageTb tmpMessage = new TelemonitorMessageTb();
                tmpMessage.ReflectAssign(singleRequest);
                messageList.add(tmpMessage);
            }

        } catch (Exception e) {
            messageList.clear();
        }

        return messageList;
    }

    /**
     * Shared sender for the four measurement types. strMethod names both the operation and the
     * SOAP action, strElement the wrapper element type, and strItem the parameter name. Every type
     * goes to the family service URL.
     */
    private Boolean Upload(String strMethod, String strElement, String strItem, Reflectable recTmp) {
        SoapObject allRequest = new SoapObject(SOAP_NAMESPACE, strMethod);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.encodingStyle = "UTF-8";

        SoapObject singleRequest = new SoapObject(SOAP_NAMESPACE, strElement);
        recTmp.ReflectToSoap(singleRequest);
        allRequest.addProperty(strItem, singleRequest);

        envelope.setOutputSoapObject(allRequest);

        HttpTransportSE httpTransportSE = new HttpTransportSE(mFamilyUrl);

        Boolean bOk = false;
        try {
            httpTransportSE.call(SOAP_NAMESPACE + strMethod, envelope, mHeaderList);
            // Success is the absence of an exception; the server's reply is not inspected.
            bOk = true;
        } catch (Exception e) {
        }

        return bOk;
    }

    /**
     * Called from the worker thread for UPLOAD_BP items; its result decides whether the item
     * leaves the pool.
     */
    final Boolean UploadBP(TelemonitorBphTb bphTmp) {
        return Upload("UploadBP", "TelemonitorBphTb", "bph", bphTmp);
    }

    /**
     * The element names need not match the Java class names: TelemonitorSugarTb goes as
     * TelemonitorBloodSugarTb, and temperature as TelemonitorBodyTemperatureTb.
     */
    final Boolean UploadSugar(TelemonitorSugarTb sugarTmp) {
        return Upload("UploadBloodSugar", "TelemonitorBloodSugarTb", "bloodSugar", sugarTmp);
    }

    final Boolean UploadSPO2(TelemonitorSpo2Tb spo2Tmp) {
        return Upload("UploadSPO2", "TelemonitorSpo2Tb", "spo2", spo2Tmp);
    }

    final Boolean UploadTemperature(TelemonitorTemperatureTb tempTmp) {
        return Upload("UploadBodyTemperature", "TelemonitorBodyTemperatureTb", "bodyTemperature", tempTmp);
    }

    /**
     * Returns the gzip form of bData, or null if writing fails. finish() must come before
     * toByteArray so that the gzip trailer is in the returned bytes.
     */
    private byte[] GZipCompress(byte[] bData) {
        byte[] retByte = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(bData, 0, bData.length);
            gzipOutputStream.finish();

            retByte = byteArrayOutputStream.toByteArray();

            gzipOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
        }

        return retByte;
    }

    @SuppressWarnings("unused")
    private byte[] GZipDecompress(byte[] bData) {
        // Inflates bData in reads of up to 1024 bytes until end of stream; input that is not gzip
        // data makes it return null.
        byte[] retByte = null;
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bData);
            GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);

            byte[] tmpByte = new byte[1024];
            int nNumber;

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while ((nNumber = gzipInputStream.read(tmpByte, 0, tmpByte.length)) != -1) {
                byteArrayOutputStream.write(tmpByte, 0, nNumber);
            }

            byteArrayOutputStream.flush();
            retByte = byteArrayOutputStream.toByteArray();

            byteArrayOutputStream.close();
            gzipInputStream.close();
            byteArrayInputStream.close();

        } catch (Exception e) {
        }

        return retByte;
    }

    /**
     * Sends one ECG record as a multipart/form-data POST: a text part named params with one
     * NAME:value line per field, then up to two gzip-compressed waveform parts. Returns true only
     * on HTTP 200 with a body containing succeed, after marking the record uploaded in the local
     * database.
     */
    public Boolean HTTPUploadECG(TelemonitorEcgTb pEcgInfo) {

        DataOutputStream dos = null;
        BufferedReader br = null;
        // Every boundary line, part header and blank separator line below ends with this platform
        // separator.
        String end = System.getProperty("line.separator");
        String twoHyphens = "--";
        // Written before each part and, with trailing hyphens, at the end; by multipart rules it
        // must not occur inside the waveform bytes for the parts to split correctly.
        String boundary = "*****142536abcABC*****";
        Boolean bOK = false;

        HttpURLConnection conn = null;

        final String key_value_separator = ":";
        try {
            URL url = new URL(this.mUploadEcgUrl);

            conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            conn.setConnectTimeout(120 * 1000);

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");  //使用 POST 方法
            // Uses the value of entry 0 of mHeaderList, so Login must have stored its cookie
            // first. With an empty list, get throws and the catch block leads to a false result.
            conn.setRequestProperty("Cookie", mHeaderList.get(0).getValue());
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data" + ";" + " boundary=" + boundary);
            conn.connect();
            dos = new DataOutputStream(conn.getOutputStream());

            //组装字符串
            StringBuilder strBuilder = new StringBuilder();

            // Each line looks like HEART_RATE:72. %d requires the integer fields to hold integral
            // types, while P_QRS_T_AXIS and DEVICE_NAME go through %s.
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$d\n", "HEART_RATE", pEcgInfo.HEART_RATE));
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$d\n", "PR_INTERVAL", pEcgInfo.PR_INTERVAL));
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$d\n", "QRS_DURATION", pEcgInfo.QRS_DURATION));
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$d\n", "QT_INTERVAL", pEcgInfo.QT_INTERVAL));
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$d\n", "QTc_INTERVAL", pEcgInfo.QTc_INTERVAL));
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$s\n", "P_QRS_T_AXIS", pEcgInfo.P_QRS_T_AXIS));
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$d\n", "LEADS_NUMBER", pEcgInfo.LEADS_NUMBER));
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$s\n", "DEVICE_NAME", pEcgInfo.DEVICE_NAME));
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$d\n", "RECORD_START_DATETIME", pEcgInfo.RECORD_START_DATETIME));
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$d\n", "RECORD_DURATION", pEcgInfo.RECORD_DURATION));
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$d\n", "STATE", pEcgInfo.STATE));

            String part1 = twoHyphens + boundary + end;
            String part2 = "Content-Disposition: form-data; name=\"params\"" + end;
            // Drops the last \n of the params text and ends the part with the separator instead,
            // e.g. a final "STATE:1\n" becomes "STATE:1" followed by end.
            String part3 = strBuilder.substring(0, strBuilder.length() - 1) + end;

            // Writes the boundary, the part header, the blank line that closes the part headers,
            // and then the params text.
            dos.write((part1 + part2 + end + part3).getBytes("UTF8"));

            // 使用移动数据时不上传原始波形
            if (!GlobalData.Inst().mbMobileData && null != pEcgInfo.ECG_RAW_ORIGINAL) {
                // Each file part gets its own boundary, a disposition with a filename, the
                // octet-stream type and a blank line before the gzip bytes, and a separator after
                // them.
                String part4 = twoHyphens + boundary + end;
                String part5 = "Content-Disposition: form-data; name=\"ECG_RAW_ORIGINAL\"; filename=\"ECG_RAW_ORIGINAL\"" + end;
                String part6 = "Content-Type: application/octet-stream" + end;
                dos.write((part4 + part5 + part6 + end).getBytes("UTF8"));

                // If compression fails, sData is null and reading its length throws, so the method
                // ends in the catch block and returns false.
                byte[] sData = GZipCompress(pEcgInfo.ECG_RAW_ORIGINAL);

                dos.write(sData, 0, sData.length);

                dos.write(end.getBytes("UTF8"));
            }

            // The standard waveform is sent whatever the network type; only the original waveform
            // depends on mbMobileData.
            if (null != pEcgInfo.ECG_RAW_STANDARD) {
                String part4 = twoHyphens + boundary + end;
                String part5 = "Content-Disposition: form-data; name=\"ECG_RAW_STANDARD\"; filename=\"ECG_RAW_STANDARD\"" + end;
                String part6 = "Content-Type: application/octet-stream" + end;
                dos.write((part4 + part5 + part6 + end).getBytes("UTF8"));

                byte[] sData = GZipCompress(pEcgInfo.ECG_RAW_STANDARD);

                dos.write(sData, 0, sData.length);

                dos.write(end.getBytes("UTF8"));
            }

            // 3.结束标记
            String endTotal = twoHyphens + boundary + twoHyphens + end;    //请求结束标志
            // The closing boundary carries two trailing hyphens, which marks that no more parts
            // follow.
            dos.write(endTotal.getBytes("UTF8"));

            dos.flush();

            // 4.得到服务响应
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String retInfo = "";
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are rejoined with the separator; only the presence of the word succeed
                    // matters to the result.
                    retInfo += line + end;
                }

                dos.close();
                br.close();
                conn.disconnect();

                bOK = -1 != retInfo.indexOf("succeed");
                // The local record is marked uploaded, keyed by USER_ID and RECORD_START_DATETIME,
                // only once the server has confirmed.
                if (bOK)
                    GlobalData.Inst().mSQLService.EcgUploaded(pEcgInfo.USER_ID, pEcgInfo.RECORD_START_DATETIME);

                return bOK;
            }

            dos.close();
            conn.disconnect();
            return false;
        } catch (Exception e) {
            // Errors while closing are ignored; the connection is still disconnected and the
            // method falls through to return false.
            try {
                if (null != dos)
                    dos.close();
                if (null != br)
                    br.close();
            } catch (Exception e2) {

            }

            if (null != conn)
                conn.disconnect();
        }

        return false;
    }

    /**
     * Same multipart layout as HTTPUploadECG, with four params fields and at most one part named
     * CaseHistroy that holds IMAGE uncompressed. It asks for Connection: close and does not touch
     * the local database.
     */
    public Boolean HTTPUploadCaseHistory(TelemonitorMrCopyTb pMrCopyItem) {

        String end = System.getProperty("line.separator");
        String twoHyphens = "--";
        String boundary = "*****142536abcABC*****";
        Boolean bOK = false;

        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        BufferedReader br = null;

        final String key_value_separator = ":";
        try {
            URL url = new URL(this.mUploadEcgMrCopy);

            conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            conn.setConnectTimeout(120 * 1000);

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");  //使用 POST 方法
            // Relies on the cookie at index 0 of mHeaderList in the same way as HTTPUploadECG.
            conn.setRequestProperty("Cookie", mHeaderList.get(0).getValue());
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type", "multipart/form-data" + ";" + " boundary=" + boundary);
            conn.connect();
            dos = new DataOutputStream(conn.getOutputStream());

            //组装字符串
            StringBuilder strBuilder = new StringBuilder();

            // Values are written verbatim, so a newline inside COMMENTS would start another
            // NAME:value line in the params text.
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$s\n", "COPY_TYPE", pMrCopyItem.COPY_TYPE));
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$s\n", "IMAGE_TYPE", pMrCopyItem.IMAGE_TYPE));
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$s\n", "COMMENTS", pMrCopyItem.COMMENTS));
            strBuilder.append(String.format("%1$s" + key_value_separator + "%2$d\n", "CHECK_DATETIME", pMrCopyItem.CHECK_DATETIME));

            String part4 = twoHyphens + boundary + end;
            String part5 = "Content-Disposition: form-data; name=\"params\"" + end;
            String part6 = strBuilder.substring(0, strBuilder.length() - 1) + end;

            dos.write((part4 + part5 + end + part6).getBytes("UTF8"));

            // With no image, only the params part and the closing boundary are sent.
            if (null != pMrCopyItem.IMAGE) {
                String part7 = twoHyphens + boundary + end;
                String part8 = "Content-Disposition: form-data; name=\"CaseHistroy\"; filename=\"CaseHistroy\"" + end;
                String part9 = "Content-Type: application/octet-stream" + end;
                dos.write((part7 + part8 + part9 + end).getBytes("UTF8"));

                byte[] sData = pMrCopyItem.IMAGE;

                dos.write(sData, 0, sData.length);

                dos.write(end.getBytes("UTF8"));
            }

            // 3.结束标记
            String endTotal = twoHyphens + boundary + twoHyphens + end;    //请求结束标志
            dos.write(endTotal.getBytes("UTF8"));

            dos.flush();

            // 4.得到服务响应
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String retInfo = "";
                String line;
                while ((line = br.readLine()) != null) {
                    retInfo += line + end;
                }

                dos.close();
                br.close();
                conn.disconnect();

                // The result is true only when the body contains succeed; nothing else in the
                // reply is parsed.
                bOK = -1 != retInfo.indexOf("succeed");

                return bOK;
            }

            dos.close();
            conn.disconnect();
            return false;
        } catch (Exception e) {
            try {
                if (null != dos)
                    dos.close();
                if (null != br)
                    br.close();
            } catch (Exception e2) {

            }

            if (null != conn)
                conn.disconnect();
        }

        return false;
    }
}
