package tesla.ucmed.com.bluetoothkit.yKCare;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import tesla.lanrelor.com.bluetoothkit.yKCare.BluetoothLeService;
import tesla.ucmed.com.bluetoothkit.yKCare.ecg.GlobalMeasurements;
import tesla.ucmed.com.bluetoothkit.yKCare.ecg.LeadType;
import tesla.ucmed.com.bluetoothkit.yKCare.ecg.Signal;
import tesla.ucmed.com.bluetoothkit.yKCare.ecg.Signals;
import tesla.lanrelor.com.bluetoothkit.yKCare.GlobalData;
import tesla.lanrelor.com.bluetoothkit.yKCare.soap.SoapWrapper;
import tesla.lanrelor.com.bluetoothkit.yKCare.soap.TelemonitorEcgTb;

//this class manage GoMore Chips.
//In Charge of:
//1.ECG parsing.
//2.ECG uploading.
//3.ECG Analysis.
public final class GoMore {
    public GoMore(BluetoothLeService bleService) {
        mECGBLEService = bleService;

        m_ECGDataList = new ArrayList<>();
        m_RealHRList = new ArrayList<>();

        // With one frame per second, this is 10 frames per uploaded record and 5 frames in the
        // draw window.
        m_TotoalTransNumPreUpload = TransNumPreSecond * m_SecondPreUpload;
        m_TotoalTransNumPreDraw = TransNumPreSecond * m_SecondPreDraw;
        m_AVM = 2.9;
        mMessagePool = new ArrayList<>();

        m_ECGAnalysis=new ECGAnalysis();
        m_bPanicMode = false;
        m_TotalPanicPackages=0;
        m_CurPanicPackages=0;

        mZValues=new byte[20];
        // This holds 20 packages of 17 data bytes, so one frame is 340 bytes of base64 text.
        m_recvDataBuffer=new byte[5*17*4];
    }

    //The Handler Message:
    //the SubMessageID is the Handler's message.what
    //SubMessageID=10    obj=Signals      arg1=ECGSignalFlag arg2=HR, data bundle holds "battery_power"
    //SubMessageID=8     nothing          sent when the panic upload has finished
    public void SetHandle(Handler mHandler) {
        synchronized(this) {
            this.mHandler=mHandler;
        }
    }

    /**
     * Starts a worker that waits on mMessagePool. On each notify it parses every queued frame in
     * arrival order, then empties the pool. Frames queued while it was busy are parsed without
     * waiting, as their notify came before the wait.
     */
    public void start() {
        //first start the thread.
        mbCanParsing=true;
        m_ECGAnalysis.start();
        mMessagePool.clear();
        new Thread(new Runnable(){
            @Override
            public void run() {
                while(true){
                    synchronized (mMessagePool) {
                        try{
                            if(mMessagePool.isEmpty() && mbCanParsing) {
                                mMessagePool.wait();
                            }
                            for(byte[] mData:mMessagePool) {
                                ParseMsg(mData);
                            }
                            mMessagePool.clear();
                            // stop() clears the flag and notifies under this lock. The worker ends
                            // only after a pass that sees it cleared, so this last pass uploads the
                            // partial batch.
                            if(!mbCanParsing){
                                //upload the remain data
                                UplaodECG(true);
                                break;
                            }
                        }
                        catch(InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    //stop parsing and analysis
    public void stop() {
        // Wakes the worker for a final pass that uploads what is left. The loop then ends because
        // the flag is false.
        synchronized (mMessagePool){
            mbCanParsing=false;
            mMessagePool.notify();
        }

        //make sure all the data have upload
        while(m_TransTimesPreUpload!=0){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        //wait a while for insert the data ready
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cleared only now, after the worker's last pass has read them.
        m_ECGDrawData=null;
        m_ECGDataList.clear();
        m_RealHRList.clear();
        m_ECGAnalysis.stop();
        GlobalData.Inst().mbECGRecieving =false;
    }

    /**
     * Enables uploads and resets the draw window and the record timeline. A start time of 0 makes
     * the next parsed frame stamp a new one.
     */
    public void Connected() {
        m_bCanUpLoadECG=true;
        m_ECGDrawData=null;
        m_TransTimesPreDraw=0;

        m_StartTimeEveryUpload=0;
        m_totalUploadNum=0;

        GlobalData.Inst().mbECGRecieving =true;
    }

    //GoMore scan the service intermediate,
    //start to receive the data
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void ServiceDiscovered() {
        // Only the battery service and the heart-rate service are searched. A characteristic that
        // is not found leaves its field as it was.
        List<BluetoothGattService> mGattServices = mECGBLEService.getSupportedGattServices();
        for (BluetoothGattService gattService : mGattServices) {

            if(gattService.getUuid().equals(GlobalData.BATTERY_SERVICE_UUID)){
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    UUID uuid = gattCharacteristic.getUuid();
                    if(uuid.equals(GlobalData.BATTERYLEVEL_CHARACTERISTIC_UUID)){
                        mChar_BatteryLevel=gattCharacteristic;
                        break;
                    }
                }
            }
            else{
                if(gattService.getUuid().equals(GlobalData.HEARTRATE_SERVICE_UUID)){
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        UUID uuid = gattCharacteristic.getUuid();
                        if(uuid.equals(GlobalData.BTCOMMAND_CHARACTERISTIC_UUID)){
                            mChar_BTCommand=gattCharacteristic;
                        }
                        else{
                            if(uuid.equals(GlobalData.ECGDISPLAY_CHARACTERISTIC_UUID)){
                                mChar_ECGDisplay= gattCharacteristic;
                            }
                            else{
                                if(uuid.equals(GlobalData.HRMEASUREMENT_CHARACTERISTIC_UUID)){
                                    mChar_HRMeasurement=gattCharacteristic;
                                }
                            }
                        }
                    }
                }
            }
        }

        //first write battery notification
        //then write ecgdisplay notification
        //then write hrmeasure notification
        //then write command to tell the lower put
        //the ecg data into the buffer
        new Thread(new Runnable(){
            @Override
            public void run() {
                //request the battery level
                mECGBLEService.readCharacteristic(mChar_BatteryLevel);
                //enale notification batterylevel
                mECGBLEService.setCharacteristicNotification(mChar_BatteryLevel,true);
                //enale notification ecg data
                mECGBLEService.setCharacteristicNotification(mChar_ECGDisplay,true);
                //enable notification hr measure
                mECGBLEService.setCharacteristicNotification(mChar_HRMeasurement,true);

                //make the lower machine upload the data ,
                //the ecg data also uses the property of notification
                byte[] value={(byte)0xED};
                // 0xED asks the device to send ECG. The reply arrives on the ECG display
                // characteristic, and ReceiveData resends 0xED while bit 0 of byte 1 is clear.
                mECGBLEService.writeCharacteristic(mChar_BTCommand,value);
            }
        }).start();
    }

    /**
     * Dispatches one notification by its characteristic UUID. Null or empty payloads are ignored.
     */
    public void ReceiveData(UUID resultUUID,byte[] mData, int size) {
        if(mData==null || mData.length<1){
            return;
        }
        if(resultUUID.equals(GlobalData.BATTERYLEVEL_CHARACTERISTIC_UUID)){
            // Read unsigned, so 0..255. It is sent with every drawn frame.
            mBatRatio=mData[0] & 0xFF;
        }
        else{
            if (resultUUID.equals(GlobalData.HRMEASUREMENT_CHARACTERISTIC_UUID)) {
               if (mData.length < 2) {
                   return;
               }
               // Bit 1 of the flags byte becomes arg1 of the draw message. Byte 1 is read as an
               // unsigned 8-bit rate, and every rate is kept for the average of the next upload.
               mSFlag = (mData[0] >> 1) & 0x1;
               mHR = mData[1] & 0xFF;
               m_RealHRList.add(mHR);
            }
            else{
                if (resultUUID.equals(GlobalData.ECGDISPLAY_CHARACTERISTIC_UUID)) {
                    //first process the ecg set command
                    if(mData[0]==(byte)0xED){
                        // A one-byte reply, or one with bit 0 set, sends nothing.
                        if(mData.length>=2 && (mData[1]& 0x1)==0){
                            //send again
                            new Thread(new Runnable(){
                                @Override
                                public void run() {
                                    byte[] value={(byte)0xED};
                                    mECGBLEService.writeCharacteristic(mChar_BTCommand,value);
                                }
                            }).start();
                        }
                    }
                    else if(mData[0]==(byte)0xEC) {
                        //each package: [1]=Z value, [2]=package index (1..20), [3..19]=17 data bytes
                        if (mData.length < 20) {
                            return;
                        }
                        // Indices outside 1..20 are dropped without moving the expected index.
                        int cur = mData[2] & 0xFF;
                        if (cur >= 1 && cur <= 20) {
                            //for the first
                            if(cur==1) {//the first package
                                // Package 1 always restarts the frame and discards any partial
                                // one.
                                mCurrentHeaderIndex = 1;
                                mZValues[mCurrentHeaderIndex-1] = mData[1];
                                System.arraycopy(mData,3,m_recvDataBuffer,0,17);
                                m_RecvSize=17;
                            }else{
                                // A package is kept only if it is the expected next one.
                                if(cur==mCurrentHeaderIndex){
                                    mZValues[mCurrentHeaderIndex-1] = mData[1];
                                    System.arraycopy(mData,3,m_recvDataBuffer,m_RecvSize,17);
                                    m_RecvSize+=17;
                                    if(cur==20) {//the last package
                                        // The 360 bytes are 340 base64 characters followed by the
                                        // 20 Z bytes, the layout ParseMsg splits.
                                        byte[] mparsemsg=new byte[340+20];
                                        System.arraycopy(m_recvDataBuffer,0,mparsemsg,0,340);
                                        System.arraycopy(mZValues,0,mparsemsg,340,20);
                                        synchronized (mMessagePool) {
                                            mMessagePool.add(mparsemsg);
                                            mMessagePool.notify();
                                        }
                                    }
                                }
                            }
                            // Advances even for a dropped package. After a gap the expected index
                            // stays behind the incoming ones, so nothing completes until package 1
                            // starts a new frame. After package 20 it reaches 21, which no index
                            // matches.
                            mCurrentHeaderIndex += 1;
                        }
                    }
                }
            }
        }
    }

    //upload the left data
    public void ConnectClosed() {
        //stop the parse
        synchronized (mMessagePool) {
            // Frames queued but not yet parsed are discarded, not uploaded.
            mMessagePool.clear();
        }
        //upload and insert the remained ecg data no matter what the panic not enough
        UplaodECG(true);

        //reset
        m_StartTimeEveryUpload=0;
        m_totalUploadNum=0;

        m_ECGDrawData=null;
        m_TransTimesPreDraw=0;
        // 0 means no frame is in progress. A partly received frame is dropped, and packages are
        // ignored until index 1.
        mCurrentHeaderIndex =0;
    }

    /**
     * Turns one 360-byte frame into 255 samples. It adds them to the upload batch, updates the
     * 5-frame draw window, posts the window to the handler and uploads once 10 frames are
     * collected.
     */
    public void ParseMsg(byte[] recvmsg){

        byte[] edf=new byte[340];;
        byte[] zvalues=new byte[20];

        System.arraycopy(recvmsg,0,edf,0,340);
        System.arraycopy(recvmsg,340,zvalues,0,20);

        //edf base64
        try {
            // 340 base64 characters decode to 340/4*3 = 255 bytes, one per sample. A frame that
            // fails to decode or comes out short is skipped without being counted.
            edf= Base64.decode(new String(edf),Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (edf.length < 255) {
            return;
        }

        short[] curECGDrawData=new short[255];

        int tmp;
        for(int i=0;i<255;i+=1){
            //one Z value for every 15 samples
            int zrag=15;
            // 255/15 = 17 Z values are used (indices 0..16), so the last three of the 20 are never
            // read.
            tmp=zvalues[i/zrag] & 0xFF;
            // A Z value of 0 cannot scale the sample: the frame is skipped like one that fails to
            // decode.
            if(tmp==0){
                return;
            }
            // sample = ((raw + (z-1)*128) * 16) / z, with raw and z unsigned. For example, raw 100
            // and z 2 give (100+128)*16/2 = 1824, and z 1 gives raw*16 = 1600. Results stay within
            // 0..4080, so the cast to short keeps the value.
            curECGDrawData[i]=(short)(((((edf[i] & 0xFF)+(tmp-1)*(1<<7))<<4)/tmp));
        }

        //only add into the list
        m_ECGDataList.add(curECGDrawData);

        if(m_StartTimeEveryUpload==0) {
            // Stamped once per timeline from the server-adjusted clock. Later records sit at fixed
            // 10 s steps from it, not at their arrival time. Rounding example: 12345678 becomes
            // 12345000.
            m_StartTimeEveryUpload = Calendar.getInstance().getTimeInMillis()+GlobalData.Inst().mAdjustServerTime;
            //round down to whole seconds
            m_StartTimeEveryUpload=(m_StartTimeEveryUpload/1000)*1000;
        }

        m_TransTimesPreUpload+=1;
        m_TransTimesPreDraw+=1;

        if(m_ECGDrawData==null){
            m_ECGDrawData=new short[255];
            System.arraycopy(curECGDrawData,0,m_ECGDrawData,0,curECGDrawData.length);
        }else {
            //add the leftover to the draw
            if (m_ECGDrawData.length < m_TotoalTransNumPreDraw * 255) {
                short[] tmpECGDrawData = new short[m_TransTimesPreDraw * 255];
                System.arraycopy(m_ECGDrawData, 0, tmpECGDrawData, 0, m_ECGDrawData.length);
                System.arraycopy(curECGDrawData, 0, tmpECGDrawData, m_ECGDrawData.length, curECGDrawData.length);
                m_ECGDrawData = tmpECGDrawData;
            } else {
                //just use the old one, so...
                System.arraycopy(curECGDrawData, 0, m_ECGDrawData, (m_TransTimesPreDraw - 1) * 255, curECGDrawData.length);
            }
        }

        //draw
        synchronized(this) {
            if (mHandler != null) {

                Signals mSignals = new Signals();
                mSignals.SetNrLeads((byte) 1);
                mSignals.mRhythmAVM = m_AVM;
                // 255 samples per frame at one frame per second.
                mSignals.mRhythmSamplesPerSecond = 255;

                mSignals.mLead[0] = new Signal();
                mSignals.mLead[0].mType = LeadType.II;
                mSignals.mLead[0].mRhythmStart = 0;
                mSignals.mLead[0].mRhythmEnd = m_ECGDrawData.length;
                // The handler receives the live window array, which later frames keep writing
                // into.
                mSignals.mLead[0].mRhythm = m_ECGDrawData;


                Message msg = mHandler.obtainMessage(10, mSFlag, mHR, mSignals);
                Bundle b = new Bundle();
                b.putInt("battery_power", mBatRatio);
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        }
        // Wraps the slot counter after the 5th frame. Connected and ConnectClosed also reset it.
        if(m_TransTimesPreDraw==m_TotoalTransNumPreDraw){
            m_TransTimesPreDraw=0;
        }

        //upload the ecg data
        UplaodECG(false);
    }

    //upload the data to remote if the
    // amout of data is large enough or connection closed
    final void UplaodECG(boolean IsClose){
        // Fires at exactly 10 frames, or on close with at least one frame. Once it fires, the
        // batch and counters are always cleared, even if the upload was skipped or failed.
        if(m_TransTimesPreUpload==m_TotoalTransNumPreUpload || (IsClose && m_TransTimesPreUpload>0)) {
            try {
                if (m_bCanUpLoadECG) {
                    // Records are placed 10 s apart from the timeline start whatever their length.
                    // For example, with start 12345000 the third record gets 12365000.
                    long ECRecDate= m_StartTimeEveryUpload +m_totalUploadNum *m_SecondPreUpload*1000;
                    m_totalUploadNum +=1;
                    int i=0;
                    for(Integer mHRItem:m_RealHRList) {
                        i+=mHRItem;
                    }
                    // Rounded average of the rates since the last upload: 70 and 71 give (141+1)/2
                    // = 71. With no rate since the last upload it is 0.
                    int avghr=m_RealHRList.isEmpty()?0:(i+m_RealHRList.size()/2)/m_RealHRList.size();
                    GlobalMeasurements mGlobalMeasurements = new GlobalMeasurements();

                    //=============================Upload All Data(even if the heart bit is lose)
                    mGlobalMeasurements.SetVentRate((char)avghr);

                    Signals mSignals = new Signals();
                    mSignals.SetNrLeads((byte) 1);
                    mSignals.mRhythmAVM = m_AVM;
                    mSignals.mRhythmSamplesPerSecond = 255;

                    mSignals.mLead[0] = new Signal();
                    mSignals.mLead[0].mType = LeadType.II;
                    mSignals.mLead[0].mRhythmStart=0;
                    mSignals.mLead[0].mRhythmEnd=m_TransTimesPreUpload*255;
                    // Concatenates the batch in arrival order, 255 samples per frame.
                    short[] tmpECGAllData=new short[m_TransTimesPreUpload*255];
                    for(int k=0;k<m_TransTimesPreUpload;k+=1){
                       System.arraycopy(m_ECGDataList.get(k),0,tmpECGAllData,k*255,255);
                    }
                    mSignals.mLead[0].mRhythm = tmpECGAllData;

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    GlobalMeasurements.WriteToStream(mGlobalMeasurements,baos);
                    Signals.WriteToStream(mSignals,baos);
                    byte[] ECRawStrandard=baos.toByteArray();
                    baos.close();

                    //Set the New ECG Record
                    TelemonitorEcgTb newEcgRecord = new TelemonitorEcgTb();
                    newEcgRecord.USER_ID= GlobalData.Inst().mUserInfo.UserId;

                    //Add The GlobalMeasureMent
                    newEcgRecord.HEART_RATE=mGlobalMeasurements.GetVentRate();
                    newEcgRecord.PR_INTERVAL=29999;
                    newEcgRecord.QRS_DURATION=29999;
                    newEcgRecord.QT_INTERVAL=29999;
                    newEcgRecord.QTc_INTERVAL=29999;
                    newEcgRecord.P_QRS_T_AXIS="999 999 999";

                    //Set Signal(bluetooth) properties
                    newEcgRecord.LEADS_NUMBER=1;
                    newEcgRecord.DEVICE_NAME= DeviceName;

                    //Set ECG Raw Data
                    newEcgRecord.ECG_RAW_STANDARD = ECRawStrandard;

                    //Set ECG Date
                    newEcgRecord.RECORD_START_DATETIME= ECRecDate;
                    // One second per frame: 10 frames give 10000, and a 4-frame closing batch
                    // gives 4000.
                    newEcgRecord.RECORD_DURATION =(m_TransTimesPreUpload*1000)/TransNumPreSecond;

                    // Entered once per press. The triggering record and earlier stored ones are
                    // sent now, then the next m_TotalPanicPackages records as they are made.
                    if(GlobalData.Inst().mbPanicPressed && !m_bPanicMode){
                        m_bPanicMode =true;
                        // Integer division, so 35 gives 3. A result of 0 ends panic mode on this
                        // same record.
                        m_TotalPanicPackages= GlobalData.Inst().mECGUploadPanic/m_SecondPreUpload;
                        m_CurPanicPackages=0;

                        //find the records before current records
                        List<TelemonitorEcgTb> EcgRec=new ArrayList<>();
                        EcgRec.add(newEcgRecord);
                        TelemonitorEcgTb tmpEcgRec=newEcgRecord;
                        TelemonitorEcgTb PrevEcgRec;
                        // Walks back at most m_TotalPanicPackages records and stops at the first
                        // gap. Records already uploaded are stepped over but not sent again.
                        for(int k=m_TotalPanicPackages-1;k>=0;k=k-1) {
                            PrevEcgRec=GlobalData.Inst().mSQLService.GetLastEcgRecordBefroeTime(tmpEcgRec.USER_ID,tmpEcgRec.RECORD_START_DATETIME,true);
                            if(PrevEcgRec!=null){
                                if(PrevEcgRec.IS_UPLOAD==0){
                                    EcgRec.add(PrevEcgRec);
                                }
                                tmpEcgRec=PrevEcgRec;
                            }
                            else{
                                break;
                            }
                        }
                        //save the data and upload it
                        Collections.reverse(EcgRec);
                        //mark the take id
                        newEcgRecord.IS_UPLOAD=1;
                        newEcgRecord.STATE=99;
                        GlobalData.Inst().mSQLService.AddEcgRecord(newEcgRecord);
                        // EcgRec was reversed, so records go out oldest first with the triggering
                        // record last.
                        for(int j=0;j<EcgRec.size();j++){
                            TelemonitorEcgTb RecValue=EcgRec.get(j);
                            //add into the panic upload list
                            GlobalData.Inst().mSoapWrapper.Upload(SoapWrapper.UPLOAD_ECG, RecValue,false);
                        }
                        GlobalData.Inst().mSoapWrapper.UploadNotify();
                        EcgRec.clear();
                    }
                    else{
                        // Each later record in panic mode counts toward m_TotalPanicPackages; the
                        // triggering one does not.
                        if(m_bPanicMode){
                            newEcgRecord.IS_UPLOAD=1;
                            //save data to the local database
                            GlobalData.Inst().mSQLService.AddEcgRecord(newEcgRecord);
                            //send upload package
                            GlobalData.Inst().mSoapWrapper.Upload(SoapWrapper.UPLOAD_ECG, newEcgRecord,true);
                            m_CurPanicPackages+=1;
                        }
                    }

                    //ECG analysis
                    m_ECGAnalysis.ECGAdd(newEcgRecord,mSignals,m_bPanicMode);

                    // Panic ends after the last counted record: the flag is cleared and message 8
                    // is posted.
                    if(m_bPanicMode&&m_CurPanicPackages==m_TotalPanicPackages) {
                        GlobalData.Inst().mbPanicPressed =false;
                        m_bPanicMode =false;
                        synchronized (this) {
                            if (mHandler != null) {
                                Message msg = mHandler.obtainMessage(8,-1,-1);
                                msg.sendToTarget();
                            }
                        }
                    }
                }
                else{
                    // Until Connected has run the flag is false, so batches are dropped and the
                    // record timeline restarts.
                    m_StartTimeEveryUpload=0;
                    m_totalUploadNum=0;
                }
            }catch (Exception ex){
            }
            // Reached even after an exception, which is swallowed above. stop() polls for this
            // reset of m_TransTimesPreUpload.
            m_ECGDataList.clear();
            m_RealHRList.clear();
            m_TransTimesPreUpload=0;
        }
    }

    //GoMore ChatACTERISTICS
    BluetoothGattCharacteristic mChar_BatteryLevel;
    BluetoothGattCharacteristic mChar_HRMeasurement;
    BluetoothGattCharacteristic mChar_ECGDisplay;
    BluetoothGattCharacteristic mChar_BTCommand;

    //get the battery level.
    private int mBatRatio;
    private String DeviceName;
    //Count validate data
    private int m_RecvSize;
    private byte[] mZValues;
    private byte[] m_recvDataBuffer =null;
    /**
     * Next expected package index, 1..21. 0 means waiting for package 1.
     */
    private int mCurrentHeaderIndex;
    private int mSFlag;
    private int mHR;

    //upload logic
    //defined by m_SecondPreUpload and m_SecondPreDraw
    private final int TransNumPreSecond=1;
    private final int m_SecondPreUpload=10;
    private final int m_SecondPreDraw=5;
    private int m_TransTimesPreUpload=0;
    private int m_TransTimesPreDraw=0;
    /**
     * Up to 1275 samples. It is null until the first frame after Connected, stop or ConnectClosed.
     */
    private short[] m_ECGDrawData=null;
    private int m_TotoalTransNumPreUpload;
    private int m_TotoalTransNumPreDraw;
    private List<short[]> m_ECGDataList=null;
    //heart rates received since the last upload, averaged for the record
    private List<Integer> m_RealHRList=null;
    private long m_StartTimeEveryUpload;
    private long m_totalUploadNum;
    private boolean m_bCanUpLoadECG;

    Boolean mbCanParsing=false;
    private double m_AVM;
    /**
     * Also the monitor for the wait/notify hand-off between ReceiveData and the worker thread.
     */
    List<byte[]> mMessagePool=null;

    //ECG Analysis
    private ECGAnalysis m_ECGAnalysis;

    //Panic mode
    private boolean m_bPanicMode;
    private int m_TotalPanicPackages;
    private int m_CurPanicPackages;

    private Handler mHandler=null;

    BluetoothLeService mECGBLEService;
}
