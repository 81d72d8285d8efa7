/*
 * Connects a script layer to Android Bluetooth for label printing. It checks permissions and
 * adapter state, lists bonded devices, runs discovery, pairs devices and connects to a printer
 * held in slot id of DeviceConnFactoryManager's array. Print jobs arrive as hex text, are turned
 * into bytes and are sent from a ThreadPool task. Results go back through EventManager.callBack
 * under keys prefixed with getModelId(). One BroadcastReceiver turns system and printer connection
 * broadcasts into those callbacks; it is registered by the constructor or onStart and removed by
 * onStop.
 */
package com.peldelia.emp.client.core.nativeAbility.bluetoothprint;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;
import com.peldelia.emp.client.uitl.Tools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class BluetoothManager extends BaseOtherNative{
	/**
	 * Request code passed to requestPermissions; the grant result comes back to the activity under
	 * this code, not to this class.
	 */
	private static final int REQUEST_CODE = 1;
	/**
	 * The three message codes below are handled by mHandler, so worker tasks can show toasts on
	 * the handler's thread.
	 */
	private static final int CONN_PRINTER = 3;
	private static final int CONN_STATE_DISCONN = 5;
	private static final int PRINTER_COMMAND_ERROR = 4;
	/**
	 * Read by the connect task only when that task runs, so it must be set before connect is
	 * called.
	 */
	private String printerCommand;
	private ThreadPool threadPool;
	/**
	 * Holds the command byte vector filled by printLabel and sent by sendLabel; it is also the
	 * lock object for that vector.
	 */
	private PrintUtils mPrintUtilss = new PrintUtils();
	String sixteen = "A6";

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this object.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CONN_PRINTER:
					Toast.makeText(context, "请先连接打印机", Toast.LENGTH_SHORT).show();
					break;
				case PRINTER_COMMAND_ERROR:
					Toast.makeText(context, "请选择正确的打印机指令", Toast.LENGTH_SHORT).show();
					break;
				case CONN_STATE_DISCONN:
					// Closes the port in slot id and confirms the disconnect with a toast.
					if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
						DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].closePort(id);
						Toast.makeText(context, "成功断开连接", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};
	/**
	 * Index of the printer slot in DeviceConnFactoryManager's array; the shown code never changes
	 * it from 0.
	 */
	private int id = 0;
	/**
	 * Unbonded devices found since the last searchNewBluetoothDevice call; the whole set is sent
	 * to the script on each find.
	 */
	private HashSet<JSONObject> mHashSets = new HashSet<>();
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	private String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.BLUETOOTH,
			Manifest.permission.BLUETOOTH_ADMIN,
	};

	/**
	 * Refilled by checkPermission on each call and read by requestPermission, so the two must run
	 * in that order.
	 */
	private ArrayList<String> missingPermissions=new ArrayList<>();
	private String pairingDeviceId;
	public BluetoothManager(BaseActivity context) {
		this.context = context;
		// After a 100 ms delay it checks the adapter on the UI thread. That check may request
		// permissions, start the enable dialog and fire a bluetoothStateChanged callback.
		// Receivers are registered only when the device has Bluetooth, meaning the check did not
		// return "2".
		context.getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!bluetoothStateChanged().equals("2")){
							IntentFilter filter1 = new IntentFilter(String.valueOf(BluetoothAdapter.STATE_OFF));
							IntentFilter filter2 = new IntentFilter(String.valueOf(BluetoothAdapter.STATE_ON));
							IntentFilter filter3 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
							IntentFilter filter4 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
							IntentFilter filter5 = new IntentFilter(BluetoothDevice.ACTION_FOUND);
							IntentFilter filter6 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
							IntentFilter pairing = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
							IntentFilter filter7 = new IntentFilter();
							filter7.addAction("action_query_printer_state");
							filter7.addAction("action_connect_state");

							context.registerReceiver(mReceiver, filter5);
							context.registerReceiver(mReceiver, filter6);
							context.registerReceiver(mReceiver, pairing);
							context.registerReceiver(mReceiver, filter1);
							context.registerReceiver(mReceiver, filter2);
							context.registerReceiver(mReceiver, filter3);
							context.registerReceiver(mReceiver, filter4);
							// The two printer actions are registered as not exported, so only
							// broadcasts from this app reach the receiver through them.
							context.registerReceiver(mReceiver, filter7, Context.RECEIVER_NOT_EXPORTED);
						}
					}
				});
			}
		},100);

	}


	/**
	 * Collects every permission in the permissions array that is not yet granted.
	 */
	private void checkPermission(){
		missingPermissions.clear();
		for (String permission:permissions) {
			if (ContextCompat.checkSelfPermission(context,permission)!= PackageManager.PERMISSION_GRANTED) {
				missingPermissions.add(permission);
			}
		}
	}

	private void requestPermission(){
		if (missingPermissions.size()>0){
			String[] p=new String[missingPermissions.size()];
			// The request is asynchronous; this method returns before the user answers.
			ActivityCompat.requestPermissions(context,missingPermissions.toArray(p),REQUEST_CODE);
		}
	}

	/**
	 * 判断是不是支持蓝牙
	 *
	 * @return 2：检查到手机不支持蓝牙，4：检查到手机支持蓝牙但未开启蓝牙，5：检查到手机支持蓝牙并开启了蓝牙
	 */
	public String checkBluetoothPermission() {
		// Example: with no adapter it shows a toast, finishes the activity and returns "2". When
		// the adapter is off it opens the enable dialog and returns "4" at once, before the user
		// decides.
		checkPermission();
		requestPermission();
		if (mBluetoothAdapter == null) {
			Toast.makeText(context, "设备不支持蓝牙", Toast.LENGTH_LONG).show();
            context.finish();
            return "2";
        }else {
			if (!mBluetoothAdapter.isEnabled()){
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				context.startActivityForResult(enableBtIntent, 2);
				return "4";
			}
		}
		return "5";
	}

	/**
	 * 检查蓝牙状态并回调给脚本
	 */
	private String bluetoothStateChanged(){
		String b=checkBluetoothPermission();
		if(b.equals("2")){
			// Turns the check result into a bluetoothStateChanged callback. "4" is re-checked
			// against isEnabled, and "0" is returned only for a code that checkBluetoothPermission
			// does not produce.
			EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "2", "");
			return "2";
		}else if(b.equals("4")){
			if (mBluetoothAdapter != null) {
				if (mBluetoothAdapter.isEnabled()){
					EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "5", "");
					return "5";
				}else {
					EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "4", "");
					return "4";
				}
			}
		}else if(b.equals("5")){
			EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "5", "");
			return "5";
		}
		return "0";
	}
	/**
	 * 获取蓝牙配对状态
	 */
	public String status(String deviceId) {
		// For an empty id the condition is false and "0" is returned; otherwise the bond state
		// maps to "0" (none), "1" (bonding) or "2" (bonded).
		if(!(deviceId.equals("") && deviceId.isEmpty())){
			BluetoothDevice mBluetoothDevice=mBluetoothAdapter.getRemoteDevice(deviceId);
			int bondState=mBluetoothDevice.getBondState();
			if(bondState==BluetoothDevice.BOND_NONE){
                return "0";
			}else if(bondState== BluetoothDevice.BOND_BONDING){
                return "1";
			}else if(bondState== BluetoothDevice.BOND_BONDED){
                return "2";
			}
		}
        return "0";
	}
	//开始配对
	public String pairing(String deviceId) {
		BluetoothDevice mBluetoothDevice=mBluetoothAdapter.getRemoteDevice(deviceId);
		// Remembered so the PAIRING_REQUEST branch of the receiver answers only for this device.
		pairingDeviceId = deviceId;
		try {
            Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
            // Returns the boolean result of createBond as "true" or "false". If the reflective
            // call fails, the exception is printed and createBond is called directly instead.
            return String.valueOf(createBondMethod.invoke(mBluetoothDevice));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return String.valueOf(mBluetoothDevice.createBond());
	}

	//获取已经配对设备
	public String searchBluetoothDevice() {
		// Returns a JSON array of name and address for each bonded device, or "" when there are
		// none. Found devices use the keys deviceName and deviceId instead.
		Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
		if (devices.size() > 0) {
			JSONArray deviceJs=new JSONArray();
			for (BluetoothDevice bonddevice : devices) {
				JSONObject deviceJson=new JSONObject();
				deviceJson.put("name",bonddevice.getName());
				deviceJson.put("address",bonddevice.getAddress());
				deviceJs.add(deviceJson);
			}
			return deviceJs.toString();
		}
        return "";
	}
	public void searchNewBluetoothDevice() {
		// When the adapter is off it only reports "4"; no search starts.
		if(!mBluetoothAdapter.isEnabled()){
            EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "4", "");
        }else {
            EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "5", "");
			if (!mBluetoothAdapter.enable()) {
				mBluetoothAdapter.enable();
			}
			if (mBluetoothAdapter==null) {
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			// A running discovery is cancelled first so that a fresh one begins; found devices
			// reach the script through the ACTION_FOUND branch of the receiver.
			if (mBluetoothAdapter.isDiscovering()){
				mBluetoothAdapter.cancelDiscovery();
			}

			//开始搜索设备
			mBluetoothAdapter.startDiscovery();
			mHashSets.clear();
			// Any open printer port is released when a new search starts.
			closePort();
		}
	}


    /**
     * 关闭蓝牙
     */
    public void close() {
        mBluetoothAdapter.disable();
    }
    /**
     * 判断手机蓝牙是否开启
     */
    public boolean isBluetoothEnabled() {
        if (null == mBluetoothAdapter || !mBluetoothAdapter.isEnabled()) {
            return false;
        } else {
            return true;
        }
    }

	/**
	 * 取消蓝牙配对
	 */
	public void clear(String deviceId) {
		// The toast is only a warning; the port is still closed and the unbond still attempted.
		if (!isBluetoothEnabled()) {
			Toast.makeText(context, "手机蓝牙关闭", Toast.LENGTH_SHORT).show();
		}
		closePort();
		BluetoothDevice mBluetoothDevice=mBluetoothAdapter.getRemoteDevice(deviceId);
		try {
            Method m = BluetoothDevice.class
                    .getMethod("removeBond");
            // Exceptions from the reflective removeBond call are printed and swallowed, so the
            // caller gets no failure signal.
            m.invoke(mBluetoothDevice);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }


	public void setPrinterCommand(String printerCommand) {
		this.printerCommand=printerCommand;
	}

	public void connect(String deviceId) {
		// Null or empty ids are ignored. The toast does not stop the connect, and closePort
		// releases any port still open in slot id before a new manager is built for it.
		if(!(deviceId==null || deviceId.equals("") || deviceId.isEmpty())){
			if (!isBluetoothEnabled()) {
				Toast.makeText(context, "手机蓝牙关闭", Toast.LENGTH_SHORT).show();
			}
			closePort();
			new DeviceConnFactoryManager.Build()
					.setContext(context)
					.setId(id)
					.setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
					.setMacAddress(deviceId)
					.build();
			threadPool = ThreadPool.getInstantiation();
			// The port is opened on a pool thread with printerCommand as it is when the task runs.
			// The outcome reaches the script through the action_connect_state branch of the
			// receiver.
			threadPool.addTask(new Runnable() {
				@Override
				public void run() {
					DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort(printerCommand);
				}
			});
		}


	}

	public void discoverServices(String json) {
		// Empty input is ignored; otherwise the JSON must carry a deviceId holding a MAC address.
		if(Tools.isStrEmpty(json)){
			return;
		}
		getuuid(json);
	}
	public void getuuid(String json){
		JSONObject conJson = JSONObject.parseObject(json);
		String deviceId = conJson.getString("deviceId");
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null) {
				return;
			}
			BluetoothDevice mBluetoothDevice=mBluetoothAdapter.getRemoteDevice(deviceId);
			// getUuids returns the UUIDs cached for the device, which may be null; this branch
			// passes them on unchanged.
			ParcelUuid[] uuidnull=mBluetoothDevice.getUuids();
			EventManager.callBack(context, getModelId() + "discoverServicescallBack",uuidnull, "");
		}else {
			BluetoothDevice mBluetoothDevice=mBluetoothAdapter.getRemoteDevice(deviceId);
			ParcelUuid[] providedUuids = mBluetoothDevice.getUuids();
			if (providedUuids != null) {
				EventManager.callBack(context, getModelId() + "discoverServicescallBack",providedUuids, "");
			}else {
				JSONObject jsonObject = new JSONObject();
				ArrayList<JSONObject> uuid = new ArrayList<>();
				if (uuid.size() != 0) {
					uuid.clear();
				}
				// When the device reports no UUIDs, one fixed serviceId is sent instead, the same
				// value discoverCharacteristics reports.
				jsonObject.put("serviceId", "00001101-0000-1000-8000-00805F9B34FB");
				uuid.add(jsonObject);
				EventManager.callBack(context, getModelId() + "discoverServicescallBack",jsonObject, "");
			}
		}
	}

	public void discoverCharacteristics(String id) {
		// The argument is ignored; the callback always carries this one fixed characteristicId.
		JSONObject json = new JSONObject();
        json.put("characteristicId", "00001101-0000-1000-8000-00805F9B34FB");
        EventManager.callBack(context, getModelId() + "discoverCharacteristicscallBack", json, "");
	}

	public void notifyCharacteristicValueChanged(String id) {
		// The argument is ignored; only an empty notification callback is fired.
		EventManager.callBack(context, getModelId() + "notifyCharacteristicValueChangedcallBack", "", "");
	}

	/**
	 * Reads two hex digits per byte. Example: "1B40" gives {0x1B, 0x40} and "1B4" gives {0x1B},
	 * because an odd last digit is dropped. "FF" parses to 255, which the cast turns into -1. Null
	 * or blank input gives an empty array, and non-hex text throws NumberFormatException.
	 */
	public static  byte[] toBytes(String value){
		if(value==null || value.trim().equals("")){
			return new byte[0];
		}
		int len=value.length() / 2;
		byte[] bs = new byte[len];
		for (int i = 0; i < len; i++) {
			String subValue=value.substring(i*2,i*2+2);
			bs[i]= (byte) Integer.parseInt(subValue, 16);
		}
		return bs;
	}

	/**
	 * 标签打印
	 */
	 public void printLabel(String jsarray){
		// Expects JSON with deviceId and a value array of hex strings. Empty input is ignored, and
		// the disabled-Bluetooth toast does not stop the job.
		if(Tools.isStrEmpty(jsarray)){
			return;
		}
		 if (!isBluetoothEnabled()) {
			 Toast.makeText(context, "手机蓝牙关闭", Toast.LENGTH_SHORT).show();
		 }
		 JSONObject conJson = JSONObject.parseObject(jsarray);
	 	if (!mBluetoothAdapter.enable()) {
			 mBluetoothAdapter.enable();
			 connect(conJson.getString("deviceId"));
		 }
		 JSONArray jsonArray = conJson.getJSONArray("value");
		 StringBuffer sb = new StringBuffer();
		 // Elements are joined without separators. Example: ["1B40","0A"] becomes "1B400A", which
		 // gives 3 bytes.
		 for (int i = 0; i < jsonArray.size(); i++) {
			 sb.append(jsonArray.get(i));
		 }
		 byte[] Data=toBytes(sb.toString());
		 threadPool = ThreadPool.getInstantiation();
		 threadPool.addTask(new Runnable() {
			 @Override
			 public void run() {
				 // The command vector is shared with sendLabel, which sends whatever it holds, so it
				 // is emptied and refilled with this job's bytes under a lock held until it is sent.
				 synchronized (mPrintUtilss) {
				 Vector<Byte> command=mPrintUtilss.getCommand();
				 if (command!=null && command.size()>0){
					 command.clear();
				 }
				 for(int i=0;i<Data.length;i++){
					 command.add(Data[i]);
				 }
				 // Without a connected printer in slot id, a toast is posted and the bytes stay in
				 // the vector until the next job replaces them.
				 if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
					 mHandler.obtainMessage(CONN_PRINTER).sendToTarget();
					 return;
				 }
				 // CPCL and ESC printers both get the same bytes; any other command type only
				 // posts an error toast.
				 if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.CPCL) {
					 sendLabel(jsonArray.toJSONString());
				 } else if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.ESC) {
					 sendLabel(jsonArray.toJSONString());
				 } else {
					 mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
				 }
				 }
			 }
		 });
	}
		/**
		 * Sends whatever the shared vector holds, so callers must hold the lock on mPrintUtilss as
		 * printLabel does. The callback echoes the JSON array and is posted to the UI thread
		 * because this runs on a pool thread.
		 */
		private void sendLabel(String jsarray) {
		DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(mPrintUtilss.getCommand());
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EventManager.callBack(context, getModelId() + "writeValuecallBack", jsarray, "打印完成");
			}
		});
	}

	/**
	 * The reader is cancelled before the port closes, and mPort is set to null so a later call
	 * skips the slot. The manager object itself stays in the array.
	 */
	private void closePort(){
		if(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id]!=null){
			if( DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort!=null){
				DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader.cancel();
				DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort.closePort();
				DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort=null;

			}
		}
	}
	public void stopBluetoothDevicesDiscovery() {
		// Safe to call when no discovery is running; nothing happens without an adapter.
		if(mBluetoothAdapter!=null){
			mBluetoothAdapter.cancelDiscovery();
		}
	}


	/**
	 * Unlike toBytes, null or empty input returns null rather than an empty array. Lowercase is
	 * accepted because the input is upper-cased first. Example: "0a" gives (0 << 4) | 10 = 0x0A.
	 */
	public static byte[] hexString2Bytes(String hex) {
		if ((hex == null) || (hex.equals(""))) {
			return null;
		}

		hex = hex.toUpperCase();
		int len = hex.length() / 2;
		byte [] b = new byte[len];
		char [] hc = hex.toCharArray();

		for (int i = 0; i < len; i ++) {
			int p = 2 * i;
			b[i] = (byte)(charToByte(hc[p]) << 4 | charToByte(hc[p + 1]));
		}
		return b;
	}

	private static byte charToByte(char c) {
		// The index of the character in the hex digit string is its nibble value, from 0 to 15.
		return (byte)"0123456789ABCDEF".indexOf(c);
	}

	// 注册广播的监听
	public void onStart(){
        // Same filters as the constructor. The two state filters use the numeric adapter state
        // constants as action text, so they match only broadcasts named that way; real adapter
        // changes arrive through ACTION_STATE_CHANGED.
        IntentFilter filter1 = new IntentFilter(String.valueOf(BluetoothAdapter.STATE_OFF));
        IntentFilter filter2 = new IntentFilter(String.valueOf(BluetoothAdapter.STATE_ON));
        IntentFilter filter3 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        IntentFilter filter4 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        IntentFilter filter5 = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		IntentFilter filter6 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		IntentFilter pairing = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
		IntentFilter filter7 = new IntentFilter();
		filter7.addAction("action_query_printer_state");
		filter7.addAction("action_connect_state");

        context.registerReceiver(mReceiver, filter5);
        context.registerReceiver(mReceiver, filter6);
		context.registerReceiver(mReceiver, pairing);
		context.registerReceiver(mReceiver, filter1);
        context.registerReceiver(mReceiver, filter2);
        context.registerReceiver(mReceiver, filter3);
        context.registerReceiver(mReceiver, filter4);
		context.registerReceiver(mReceiver, filter7, Context.RECEIVER_NOT_EXPORTED);
    }

	public void onStop(){
        // One receiver object carries every filter, so this single call removes all of them.
        // Android throws IllegalArgumentException if the receiver is not registered at that point.
        context.unregisterReceiver(mReceiver);
    }

	public void onDestroy(){
		// Closes the ports of every slot, not just slot id, then stops and drops the pool used for
		// connect and print tasks.
		DeviceConnFactoryManager.closeAllPort();
		if (threadPool != null) {
            threadPool.stopThreadPool();
            threadPool = null;
        }
    }

	public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			String action = intent.getAction();
			if(BluetoothDevice.ACTION_FOUND.equals(action)){
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are skipped because searchBluetoothDevice already lists them.
				if(device.getBondState()!=BluetoothDevice.BOND_BONDED){
					JSONObject deviceJson=new JSONObject();
					deviceJson.put("deviceName",device.getName());
					deviceJson.put("deviceId",device.getAddress());
					mHashSets.add(deviceJson);
					//将搜索到的蓝牙设备传到JS脚本
					EventManager.callBack(context, getModelId() + "searchCallBack", mHashSets);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

			}else if(intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")){
				BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				try {
					// The PIN "0000" is supplied automatically only for the device passed to
					// pairing, and the device is connected only when the PIN was accepted.
					if(btDevice.getAddress().equals(pairingDeviceId)){
						// abortBroadcast has effect only for ordered broadcasts; it keeps
						// lower-priority receivers from handling this pairing request.
						abortBroadcast();
						if(btDevice.setPin("0000".getBytes("GB2312"))){
							connect(btDevice.getAddress());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String name = device.getName();
				String address = device.getAddress();
				//蓝牙断开连接
				EventManager.callBack(context, getModelId() + "disconnectCallBack", "连接断开", name, address);
			} else if (action.equals(String.valueOf(BluetoothAdapter.STATE_OFF))) {
				EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "4", "");
			} else if (action.equals(String.valueOf(BluetoothAdapter.STATE_ON))) {
				EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "5", "");
			} else if ("action_connect_state".equals(action)) {
				int state = intent.getIntExtra("state", -1);
				// Slot index of the reporting manager, used below to read its MAC address; -1 when
				// the extra is missing.
				int deviceId = intent.getIntExtra("id", -1);
				switch (state) {
					// State 4 and CONN_STATE_DISCONNECT are both reported as a disconnect.
					case 4:
						//断开连接
						EventManager.callBack(context, getModelId() + "disconnectCallBack", "连接断开", "");
						break;
					case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
						EventManager.callBack(context, getModelId() + "disconnectCallBack", "连接断开", "");
						break;
					case DeviceConnFactoryManager.CONN_STATE_FAILED:
						//连接失败
						EventManager.callBack(context, getModelId() + "failCallBack", "连接失败", "");
						break;
					case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
						mBluetoothAdapter.getRemoteDevice(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId].getMacAddress()).getUuids();
						//连接成功
						EventManager.callBack(context, getModelId() + "succeedCallBack", DeviceConnFactoryManager.getDeviceConnFactoryManagers()[deviceId].getMacAddress(), "");

						break;
					default:
						break;
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// Only fully off and fully on are reported; turning-on, turning-off and a missing
				// extra (0) send nothing.
				final int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				switch (blueState) {
					case BluetoothAdapter.STATE_OFF:
						EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "4", "");
						break;
					case BluetoothAdapter.STATE_ON:
						EventManager.callBack(context, getModelId() + "bluetoothStateChanged", "5", "");
						break;
				}
			}
		}
	};
}
