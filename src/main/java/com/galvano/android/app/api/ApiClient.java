/*
 * Wraps each server operation as a request envelope and posts it through `_post`, inherited from
 * `HttpUtils`, then parses the JSON reply with fastjson. Results are written into `AppContext` and
 * `AppCache`. Every request head carries a protocol id (`pi`) and a sequence number from that
 * operation's counter, and every call except `getYzm` and `login` also carries the session id
 * (`si`) held on `AppContext`. `login` stores the sid, fid, session key and encryption flag, then
 * loads the counterparty list on a background thread; the later calls read these values. Apart
 * from `getUserNotice`, the network calls catch exceptions from posting and parsing, clear the
 * valid id and return null, false or an error text instead of throwing. `getLatestQuotation`
 * refills the quotation cache, and the order methods call it before reading quotes.
 */
package com.galvano.android.app.api;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.galvano.android.app.AppCache;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.AppException;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.Notice;
import com.galvano.android.app.bean.URLs;
import com.galvano.android.app.bean.User;
import com.galvano.android.app.bean.base.Request;
import com.galvano.android.app.bean.base.RequestHead;
import com.galvano.android.app.bean.base.Response;
import com.galvano.android.app.bean.common.RqFid;
import com.galvano.android.app.bean.fund.RpFund;
import com.galvano.android.app.bean.fund.RpFundOut;
import com.galvano.android.app.bean.fund.RqFund;
import com.galvano.android.app.bean.login.RpCfInfo;
import com.galvano.android.app.bean.login.RpCfInfoOut;
import com.galvano.android.app.bean.login.RpHeart;
import com.galvano.android.app.bean.login.RpLogin;
import com.galvano.android.app.bean.login.RpYzm;
import com.galvano.android.app.bean.login.RqCfInfo;
import com.galvano.android.app.bean.login.RqLogin;
import com.galvano.android.app.bean.notice.RpNotice;
import com.galvano.android.app.bean.notice.RpNoticeId;
import com.galvano.android.app.bean.notice.RpNoticeOut;
import com.galvano.android.app.bean.notice.RpNoticePage;
import com.galvano.android.app.bean.notice.RpNoticeResult;
import com.galvano.android.app.bean.notice.RqNotice;
import com.galvano.android.app.bean.order.RpCancelOrder;
import com.galvano.android.app.bean.order.RpCloseOrder;
import com.galvano.android.app.bean.order.RpCloseOrderOut;
import com.galvano.android.app.bean.order.RpHoldOrder;
import com.galvano.android.app.bean.order.RpLimitOrder;
import com.galvano.android.app.bean.order.RpLimitOrderOut;
import com.galvano.android.app.bean.order.RpOpenOrder;
import com.galvano.android.app.bean.order.RpOpenOrderOut;
import com.galvano.android.app.bean.order.RpOrderOut;
import com.galvano.android.app.bean.order.RqCancelOrder;
import com.galvano.android.app.bean.order.RqHoldOrder;
import com.galvano.android.app.bean.order.RqLimitOrder;
import com.galvano.android.app.bean.order.RqOrder;
import com.galvano.android.app.bean.quotation.RpContract;
import com.galvano.android.app.bean.quotation.RpContractOut;
import com.galvano.android.app.bean.quotation.RpQuotation;
import com.galvano.android.app.bean.quotation.RqContract;
import com.galvano.android.app.bean.quotation.RqQuotation;
import com.galvano.android.app.common.NetUtils;
import com.galvano.android.app.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("NewApi")
public class ApiClient extends HttpUtils {
	/**
	 * Each counter supplies the `sq` sequence numbers for one kind of request. `getAndIncrement`
	 * makes the first request send 0, and because the counters are atomic, concurrent callers get
	 * distinct numbers.
	 */
	public static final AtomicInteger YZM_SQ = new AtomicInteger();
	/**
	 * Shared by `login` and `loginOut`, so both draw from one sequence.
	 */
	public static final AtomicInteger LOGIN_SQ = new AtomicInteger();
	public static final AtomicInteger FUND_SQ = new AtomicInteger();
	public static final AtomicInteger CONTRACT_LIST_SQ = new AtomicInteger();
	public static final AtomicInteger HOLDORDER_SQ = new AtomicInteger();
	public static final AtomicInteger LIMITORDER_SQ = new AtomicInteger();
	public static final AtomicInteger SUBMITORDER_SQ = new AtomicInteger();
	public static final AtomicInteger CANCELORDER_SQ = new AtomicInteger();
	public static final AtomicInteger QUOTATION_SQ = new AtomicInteger();
	public static final AtomicInteger CF_SQ = new AtomicInteger();
	
	public static final AtomicInteger LOAD_LATEST_NOTICEID_SQ = new AtomicInteger();//是否有新的消息
	public static final AtomicInteger LOAD_LATEST_NOTICE_SQ = new AtomicInteger();
	
	public static final AtomicInteger LOAD_OPENORDER_SQ = new AtomicInteger();//获取开仓列表
	public static final AtomicInteger LOAD_CLOSEORDER_SQ = new AtomicInteger();//获取平仓列表
	
	public static final AtomicInteger HEART_BEAT_SQ = new AtomicInteger();
	
	
	
	public static boolean isNoPl(AppContext appContext){
		// While the market is initialising, initialised or done reckoning there is no pl.
		return (appContext.getMarketStatus() == Constants.MARKET_STATUS_INITING || appContext.getMarketStatus() == Constants.MARKET_STATUS_INIT_FINISH || appContext.getMarketStatus() == Constants.MARKET_STATUS_RECKON_FINISH);
	}
	
	/**
	 * The uid is sent as a plain parameter map to `URLs.USER_NOTICE`, not as a `Request` envelope.
	 * Unlike the other calls, failures are rethrown: an `AppException` passes through unchanged,
	 * and any other exception is wrapped by `AppException.network`.
	 */
	public static Notice getUserNotice(AppContext appContext, int uid) throws AppException {
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("uid", uid);
	    try {
	    	return Notice.parse(_post(appContext, URLs.USER_NOTICE, params, null));
	    }
	    catch (Exception e) {
	        if (e instanceof AppException)
	            throw (AppException) e;
	        throw AppException.network(e);
	    }
	}
	
	/**
	 * Fetches a verification image. The id that comes with it is stored as the valid id on
	 * `AppContext`, and `login` later sends it as `vi`. On any failure this returns null and
	 * clears the valid id.
	 */
	public static Bitmap getYzm(AppContext appContext) throws AppException {
		// 网络请求
		Request yzmRequest = new Request();
		yzmRequest.setHd(new RequestHead());
		yzmRequest.getHd().setPi(ApiProtocolConstants.VCODE);
		yzmRequest.getHd().setSq(YZM_SQ.getAndIncrement());
		
		Bitmap bm = null;
		byte[] imageBytes = null;
		
		try {
			Response<?> response = _post(appContext, yzmRequest);
			//验证码对象解析
			RpYzm yzm = JSON.parseObject(response.getBd().toString(),RpYzm.class);
			
			if (yzm != null) {
				appContext.setValidId(yzm.getId());
				imageBytes = Base64.decode(yzm.getImg().getBytes(), Base64.DEFAULT);
				for (int i = 0; i < imageBytes.length; ++i) {  
		            if (imageBytes[i] < 0) {// 调整异常数据  
		                imageBytes[i] += 256;  
		            }  
		        }  
			}
			// When the parsed body is null, `imageBytes` is still null here, so this line throws
			// and the catch returns a null bitmap.
			bm = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		} catch (Exception e) {
			appContext.setValidId(null);
			e.printStackTrace();
		}
		
		return bm;
	}
	/**
	 * The caller is expected to have called `getYzm` first, because the valid id it stored is sent
	 * along with the typed `validCode`.
	 */
	public static User login(final AppContext appContext, String account,String pwd,
			String versionCode,String validCode) throws AppException 
	{
		// 网络请求
		Request<RqLogin> loginRequest = new Request();
		loginRequest.setHd(new RequestHead());
		loginRequest.getHd().setPi(ApiProtocolConstants.LOGIN);
		loginRequest.getHd().setSq(LOGIN_SQ.getAndIncrement());
		
		// One timestamp is used both to encode the password and as `lt`, so the receiver gets the
		// exact time the encoding used.
		long loginTime = System.currentTimeMillis();
		//构造请求对象
		RqLogin rqLogin= new RqLogin();
		loginRequest.setBd(rqLogin);
		rqLogin.setAn(account);
		rqLogin.setCd(User.encodePwd(account,pwd,loginTime));
		rqLogin.setLt(loginTime);
		rqLogin.setVc(validCode);
		rqLogin.setVi(appContext.getValidId());
		rqLogin.setVn(versionCode);
		
		// The MD5 of "account_pwd" is the key used to unpack the returned ticket `ct` into the
		// session key.
		final String ticketContent = StringUtils.pwdMd5(account+"_"+pwd);
		
		try {
			Response response = _post(appContext, loginRequest);
			//登录对象解析
			RpLogin rpLogin = JSON.parseObject(response.getBd().toString(),RpLogin.class);
			response.setBd(rpLogin);
			User user = new User();
			// Success needs both a parsed body and a non-negative `rid`. On failure a bare `User`
			// is still returned, carrying only the response head set below.
			if(rpLogin != null && response.getHd().getRid() >= 0){
				user.setAccount(account);
				if(!StringUtils.isEmpty(rpLogin.getCt())){
					appContext.setSessionKey(StringUtils.parseTicket(rpLogin.getCt(), ticketContent));
				}
				// An `em` of 0 turns encryption off, and any other value turns it on.
				if(rpLogin.getEm() == 0){
					appContext.setEncrypt(false);
				}else{
					appContext.setEncrypt(true);
				}
				user.setCt(rpLogin.getCt());
				user.setSi(rpLogin.getSi());
				user.setSt(rpLogin.getSt());
				user.setUd(rpLogin.getUd());
				user.setFid(rpLogin.getFid());
				user.setUflag(rpLogin.getUflag());
				user.setUurl(rpLogin.getUurl());
				appContext.setSid(user.getSi());
				appContext.setFid(user.getFid());
				// The counterparty list is loaded on its own thread, so `login` returns before it
				// is filled. Until then, the order methods that read `getCfInfoList` may find it
				// null or empty.
				new Thread(){
	        		public void run() {
	        			try {
							getCfInfo(appContext);
						} catch (AppException e) {
							e.printStackTrace();
						}
	        		}
	        	}.start();
				
			}
			
			// The caller reads `rid` and the message from this head to tell success from
			// rejection.
			user.setResult(response.getHd());
			
			return user;
		} catch (Exception e) {
			appContext.setValidId(null);
			e.printStackTrace();
		}
		
		// Null is returned only when posting or parsing threw.
		return null;
	}
	
	/*============================首页=============================*/
	//参考：-----------获取最新的notice
	public static RpNoticeResult getLatestNotice(AppContext appContext, int pageIndex) throws AppException {
		// 网络请求
		Request<RqNotice> noticeRequest = new Request();
		// Requests one page (`pageIndex`) of notices, `NOTICE_PAGE_SIZE` per page, for the
		// account's fid.
		noticeRequest.setHd(new RequestHead());
		noticeRequest.getHd().setPi(ApiProtocolConstants.LOAD_LATEST_NOTICE);
		noticeRequest.getHd().setSq(LOAD_LATEST_NOTICE_SQ.getAndIncrement());
		noticeRequest.getHd().setSi(appContext.getSid());
		
		RpNoticeResult result = null;
		
		//构造请求对象
		RqNotice rqNotice= new RqNotice();
		rqNotice.setFid(appContext.getFid());
		rqNotice.setPage(pageIndex);
		rqNotice.setPecount(Constants.NOTICE_PAGE_SIZE);
		
		noticeRequest.setBd(rqNotice);
		
		try {
			Response<?> response = _post(appContext, noticeRequest);
			RpNoticeOut rpNoticeOut = JSON.parseObject(response.getBd().toString(), RpNoticeOut.class);
			
			if(rpNoticeOut != null && response.getHd().getRid() >= 0){
				// The body's `ns` and `pg` fields are JSON strings in their own right, so each
				// gets a second parse.
				List<RpNotice> noticeList = JSON.parseArray(rpNoticeOut.getNs(), RpNotice.class);
				RpNoticePage pageInfo = JSON.parseObject(rpNoticeOut.getPg(), RpNoticePage.class);
				
				result = new RpNoticeResult();
				result.setList(noticeList);
				if(noticeList != null && noticeList.size()>0){
					// The first notice's `nsid` becomes the stored latest id, which
					// `hasLatestNotice` compares against. An empty page leaves the stored id
					// unchanged.
					appContext.setLatestNoticeId(noticeList.get(0).getNsid());
				}
				result.setPageInfo(pageInfo);
				
			}
		} catch (Exception e) {
			appContext.setValidId(null);
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}
	
	//参考：-----------心跳包
	public static RpHeart getHeartBeat(AppContext appContext) throws AppException {
		// 网络请求
		Request heartBeatRequest = new Request();
		// The heartbeat has no body, only the head with the session id. Unlike the other calls,
		// the catch prints no stack trace.
		heartBeatRequest.setHd(new RequestHead());
		heartBeatRequest.getHd().setPi(ApiProtocolConstants.HEART_CONFIRM);
		heartBeatRequest.getHd().setSq(HEART_BEAT_SQ.getAndIncrement());
		heartBeatRequest.getHd().setSi(appContext.getSid());
		
		RpHeart heart = null;
	
		try {
			Response<?> response = _post(appContext, heartBeatRequest);
			heart = JSON.parseObject(response.getBd().toString(), RpHeart.class);
			
			// A parsed reply with a negative `rid` is treated the same as no reply: null.
			if(heart == null || response.getHd().getRid() < 0){
				heart = null;
			}
		} catch (Exception e) {
			appContext.setValidId(null);
			heart = null;
		}
		
		return heart;
	}
	
	//参考：-----------是否有新的消息
	public static boolean hasLatestNotice(AppContext appContext) throws AppException {
		// 网络请求
		Request<RqFund> noticeIdRequest = new Request();
		// The fid is sent in an `RqFund` body, the same shape that `loadFunInfo` uses.
		noticeIdRequest.setHd(new RequestHead());
		noticeIdRequest.getHd().setPi(ApiProtocolConstants.LOAD_LATEST_NOTICE_ID);
		noticeIdRequest.getHd().setSq(LOAD_LATEST_NOTICEID_SQ.getAndIncrement());
		noticeIdRequest.getHd().setSi(appContext.getSid());
		
		boolean result = false;
		
		//构造请求对象
		RqFund rqFund = new RqFund();
		rqFund.setFid(appContext.getFid());
		
		noticeIdRequest.setBd(rqFund);
		
		try {
			// Without a network nothing is sent and false is returned.
			if(NetUtils.getAPNType(appContext) != NetUtils.NETTYPE_NONE){
				Response<?> response = _post(appContext, noticeIdRequest);
				RpNoticeId rpNoticeId = JSON.parseObject(response.getBd().toString(), RpNoticeId.class);
				
				// The result is true only if the server's id is strictly greater than the stored
				// one, and the stored id then moves up. Example: stored 10, server 12 gives true
				// and stores 12; a second call that still sees 12 gives false.
				if(rpNoticeId != null && response.getHd().getRid() >= 0 && rpNoticeId.getNsid()>appContext.getLatestNoticeId()){
					result = true;
					appContext.setLatestNoticeId(rpNoticeId.getNsid());
				}
			}
		} catch (Exception e) {
			appContext.setValidId(null);
			e.printStackTrace();
		}
		
		return result;
	}
	
	//参考：-----------获取资金明细
	public static List<RpFund> loadFunInfo(AppContext appContext) throws AppException {
		// 网络请求
		Request<RqFund> fundRequest = new Request();
		// Fetches the funds records for the account fid. The list is nested as a JSON string in
		// the body's `fs` field.
		fundRequest.setHd(new RequestHead());
		fundRequest.getHd().setPi(ApiProtocolConstants.FUND);
		fundRequest.getHd().setSq(FUND_SQ.getAndIncrement());
		fundRequest.getHd().setSi(appContext.getSid());
		
		List<RpFund> list = null;
		
		//构造请求对象
		RqFund rqFund = new RqFund();
		rqFund.setFid(appContext.getFid());
		
		fundRequest.setBd(rqFund);
		
		try {
			Response response = _post(appContext, fundRequest);
			RpFundOut result = JSON.parseObject(response.getBd().toString(), RpFundOut.class);
			
			// If the outer parse returned null, `getFs` throws and the catch returns null.
			list = JSON.parseArray(result.getFs(), RpFund.class);
			
			response.setBd(list);
			
			// A list parsed from a reply with a negative `rid` is discarded, so callers see null
			// for both failure and rejection.
			if(list == null || response.getHd().getRid() < 0){
				list = null;
			}
		} catch (Exception e) {
			appContext.setValidId(null);
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}

	/*============================合约=============================*/
	public static String getContractName(int ctId){
		// Scans the cached contract list in order and returns the first name whose id matches. An
		// unknown id gives an empty string.
		List<RpContract> list = AppCache.getContractList();
		
		for(RpContract ct : list){
			if(ct.getId() == ctId){
				return ct.getName();
			}
		}
		
		return "";
	}
	/**
	 * Same scan as `getContractName`, but it returns the contract itself, or null when no id
	 * matches.
	 */
	public static RpContract getContract(int ctId){
		List<RpContract> list = AppCache.getContractList();
		
		for(RpContract ct : list){
			if(ct.getId() == ctId){
				return ct;
			}
		}
		
		return null;
	}
	//参考：-----------获取合约列表
	public static List<RpContract> loadContractList(AppContext appContext) throws AppException {
		// 网络请求
		Request<RqContract> request = new Request();
		// Fetches the contract list for the account fid. It is nested as a JSON string under `ct`.
		request.setHd(new RequestHead());
		request.getHd().setPi(ApiProtocolConstants.CONTRACT_LIST);
		request.getHd().setSq(CONTRACT_LIST_SQ.getAndIncrement());
		request.getHd().setSi(appContext.getSid());
		
		List<RpContract> list = null;
		
		//构造请求对象
		RqContract rqContract = new RqContract();
		rqContract.setFid(appContext.getFid());
		
		request.setBd(rqContract);
		
		try {
			Response response = _post(appContext, request);
			RpContractOut result = JSON.parseObject(response.getBd().toString(), RpContractOut.class);
			
			list = JSON.parseArray(result.getCt(), RpContract.class);
			
			response.setBd(list);
			
			// The cache is replaced only on success. On failure or an exception the previously
			// cached list stays in place, and `getContract`, `getContractName` and
			// `getLatestQuotation` keep using it.
			if(list == null || response.getHd().getRid() < 0){
				list = null;
			}else{
				AppCache.setContractList(list);
			}
		} catch (Exception e) {
			appContext.setValidId(null);
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}

	/*============================订单=============================*/
	//参考:-----------获取持仓订单
	public static List<RpHoldOrder> loadHoldOrder(AppContext appContext) throws AppException {
		// 网络请求
		Request<RqHoldOrder> holdOrderRequest = new Request();
		// Fetches the open positions for the account fid from the `hr` string of the reply.
		holdOrderRequest.setHd(new RequestHead());
		holdOrderRequest.getHd().setPi(ApiProtocolConstants.HOLD_ORDER);
		holdOrderRequest.getHd().setSq(HOLDORDER_SQ.getAndIncrement());
		holdOrderRequest.getHd().setSi(appContext.getSid());
		
		List<RpHoldOrder> list = null;
		
		//构造请求对象
		RqHoldOrder rqHoldOrder = new RqHoldOrder();
		rqHoldOrder.setFid(appContext.getFid());
		
		holdOrderRequest.setBd(rqHoldOrder);
		
		try {
			Response response = _post(appContext, holdOrderRequest);
			RpOrderOut result = JSON.parseObject(response.getBd().toString(), RpOrderOut.class);
			
			list = JSON.parseArray(result.getHr(), RpHoldOrder.class);
			
			// The quotation cache is refreshed along with the positions. `getLatestQuotation`
			// catches its own exceptions, so a quote failure does not abort this load.
			getLatestQuotation(appContext);
			
			response.setBd(list);
			
			if(list == null || response.getHd().getRid() < 0){
				list = null;
			}
		} catch (Exception e) {
			appContext.setValidId(null);
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}
	
	//参考：-----------获取开仓订单
	public static List<RpOpenOrder> loadOpenOrder(AppContext appContext) throws AppException {
		// 网络请求
		Request request = new Request();
		// Uses an `RqFid` body carrying only the fid. The open-order list comes back as a JSON
		// string under `or`.
		request.setHd(new RequestHead());
		request.getHd().setPi(ApiProtocolConstants.LOAD_OPEN_ORDER);
		request.getHd().setSq(LOAD_OPENORDER_SQ.getAndIncrement());
		request.getHd().setSi(appContext.getSid());
		
		List<RpOpenOrder> list = null;
		
		//构造请求对象
		RqFid rqFid = new RqFid();
		rqFid.setFid(appContext.getFid());
		
		request.setBd(rqFid);
	
		try {
			Response response = _post(appContext, request);
			RpOpenOrderOut result = JSON.parseObject(response.getBd().toString(), RpOpenOrderOut.class);
			
			list = JSON.parseArray(result.getOr(), RpOpenOrder.class);
			response.setBd(list);
			
			if(list == null || response.getHd().getRid() < 0){
				list = null;
			}
		} catch (Exception e) {
			appContext.setValidId(null);
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}
	
	//参考：-----------获取平仓订单
	public static List<RpCloseOrder> loadCloseOrder(AppContext appContext) throws AppException {
		// 网络请求
		Request request = new Request();
		// Same shape as `loadOpenOrder`, but the closed-order list is read from `cr`.
		request.setHd(new RequestHead());
		request.getHd().setPi(ApiProtocolConstants.LOAD_CLOSE_ORDER);
		request.getHd().setSq(LOAD_CLOSEORDER_SQ.getAndIncrement());
		request.getHd().setSi(appContext.getSid());
		
		List<RpCloseOrder> list = null;
		
		//构造请求对象
		RqFid rqFid = new RqFid();
		rqFid.setFid(appContext.getFid());
		
		request.setBd(rqFid);
	
		try {
			Response response = _post(appContext, request);
			RpCloseOrderOut result = JSON.parseObject(response.getBd().toString(), RpCloseOrderOut.class);
			
			list = JSON.parseArray(result.getCr(), RpCloseOrder.class);
			response.setBd(list);
			
			if(list == null || response.getHd().getRid() < 0){
				list = null;
			}
		} catch (Exception e) {
			appContext.setValidId(null);
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}
	
	
	//参考:-----------获取限价订单
	public static List<RpLimitOrder> loadLimitOrder(AppContext appContext) throws AppException {
		// 网络请求
		Request<RqLimitOrder> limitOrderRequest = new Request();
		// Fetches pending limit orders for the fid from the `lr` string. These are the orders that
		// `cancelOrder(AppContext, RpLimitOrder)` takes.
		limitOrderRequest.setHd(new RequestHead());
		limitOrderRequest.getHd().setPi(ApiProtocolConstants.LIMIT_ORDER);
		limitOrderRequest.getHd().setSq(LIMITORDER_SQ.getAndIncrement());
		limitOrderRequest.getHd().setSi(appContext.getSid());
		
		List<RpLimitOrder> list = null;
		
		//构造请求对象
		RqLimitOrder rqLimitOrder = new RqLimitOrder();
		rqLimitOrder.setFid(appContext.getFid());
		
		limitOrderRequest.setBd(rqLimitOrder);
		
		try {
			Response response = _post(appContext, limitOrderRequest);
			RpLimitOrderOut result = JSON.parseObject(response.getBd().toString(), RpLimitOrderOut.class);
			
			list = JSON.parseArray(result.getLr(), RpLimitOrder.class);
			
			response.setBd(list);
			
			if(list == null || response.getHd().getRid() < 0){
				list = null;
			}
		} catch (Exception e) {
			appContext.setValidId(null);
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}
	
	//参考：-----------提交订单
	public static String submitOrder(AppContext appContext, RqOrder rqOrder) throws AppException {
		AppCache.getContract(rqOrder.getCtid());
		// The point value is always overwritten with PRICE_POINT, whatever the caller put into rqOrder.
		rqOrder.setPoint(Constants.PRICE_POINT);
		
		// A `cfid` of 0 is filled with the first counterparty's fid. This step sits outside the
		// try, so a null or empty counterparty list throws to the caller instead of returning a
		// message.
		if(rqOrder.getCfid() == 0){
			rqOrder.setCfid(appContext.getCfInfoList().get(0).getFid());
		}
		
		Request<RqOrder> orderRequest = new Request();
		orderRequest.setHd(new RequestHead());
		orderRequest.getHd().setPi(ApiProtocolConstants.SUBMIT_ORDER);
		orderRequest.getHd().setSq(SUBMITORDER_SQ.getAndIncrement());
		orderRequest.getHd().setSi(appContext.getSid());
		
		orderRequest.setBd(rqOrder);
		
		// Null means accepted. A rejected or unparsable reply gives the server's message from the
		// head, and an exception gives a fixed error text.
		String result = null;
		
		try {
			Response response = _post(appContext, orderRequest);
			RpOrderOut rpOrder = JSON.parseObject(response.getBd().toString(), RpOrderOut.class);
			
			response.setBd(rpOrder);
			
			if(rpOrder == null || response.getHd().getRid() < 0){
				result = response.getHd().getRmsg();
			}
		} catch (Exception e) {
			appContext.setValidId(null);
			result = "内部错误";
			e.printStackTrace();
		}
		
		return result;
	}
	
	//参考：-----------获取对手信息列表
	public static boolean getCfInfo(AppContext appContext) throws AppException {
		// 网络请求
		Request<RqCfInfo> request = new Request();
		// Fetches the counterparty list that the order methods read from `AppContext`. `login`
		// starts this on a background thread.
		request.setHd(new RequestHead());
		request.getHd().setPi(ApiProtocolConstants.CF_INFO);
		request.getHd().setSq(CF_SQ.getAndIncrement());
		request.getHd().setSi(appContext.getSid());
		
		boolean resu = false;
		
		//构造请求对象
		RqCfInfo rqCfInfo = new RqCfInfo();
		rqCfInfo.setFid(appContext.getFid());
		
		request.setBd(rqCfInfo);
		
		try {
			Response response = _post(appContext, request);
			RpCfInfoOut rpCfInfoOut = JSON.parseObject(response.getBd().toString(), RpCfInfoOut.class);
			// If the body does not parse, rpCfInfoOut is null and getTl() throws. The catch then
			// leaves resu false and keeps the previous list.
			List<RpCfInfo> cfInfoList = JSON.parseArray(rpCfInfoOut.getTl(),RpCfInfo.class);
			response.setBd(cfInfoList);
			
			// The list on `AppContext` is replaced only when the reply parsed and `rid` is
			// non-negative, and only then does this return true.
			if(rpCfInfoOut != null && response.getHd().getRid() >= 0){
				resu = true;
				appContext.setCfInfoList(cfInfoList);
			}
		} catch (Exception e) {
			appContext.setValidId(null);
			e.printStackTrace();
		}
		
		return resu;
	}
	
	//参考：-----------平仓
	public static String closeOrder(AppContext appContext, RpHoldOrder holdOrder) throws AppException {
		// This reading of the cached quote, taken before the refresh below, sets the order price.
		// A missing quote for the contract would throw here, before anything is sent.
		RpQuotation curQuotation = AppCache.getCurQuotation(holdOrder.getCtid());
		
		RqOrder order = new RqOrder();
		// Closing takes the opposite side of the position: a BUY position is closed with SELL, and
		// anything else with BUY.
		order.setBsflag(holdOrder.getBsflag() == Constants.BUY?Constants.SELL:Constants.BUY);
		order.setCfid(holdOrder.getCfid());
		order.setQty(holdOrder.getQty());
		order.setFid(appContext.getFid());
		order.setCtid(holdOrder.getCtid());
		order.setOcflag(Constants.CLOSE);
		order.setRttime(StringUtils.nowDateStr());
		// The position's `hdorid` tells the server which holding this close is against.
		order.setHdorid(holdOrder.getHdorid());
		order.setBhqty(0);
		// Closing a BUY position uses the quote's `sprice`, and closing anything else uses
		// `bprice`. Example: a BUY position with a cached `sprice` of 100.5 gets an order price of
		// 100.5.
		order.setOrprice(holdOrder.getBsflag() == Constants.BUY?curQuotation.getSprice():curQuotation.getBprice());
		order.setOrtype(Constants.ORTYPE_CUR);
		order.setSlprice(0);
		order.setSpprice(0);
		
		// The quote is fetched again so the market price reflects the newest data. If `sprice` has
		// moved to 100.7 by now, then `mtprice` is 100.7 while `orprice` stays 100.5.
		getLatestQuotation(appContext);
		curQuotation = AppCache.getCurQuotation(holdOrder.getCtid());
		order.setMtprice(holdOrder.getBsflag() == Constants.BUY?curQuotation.getSprice():curQuotation.getBprice());
		
		return submitOrder(appContext, order);
	}
	
	
	//参考：-----------订单提交
	public static String submitOrder(int ctId,int ocflag,int bsflag,double qty) throws AppException {
		// Uses the singleton `AppContext` in place of a passed-in one. The quote is read before
		// the counterparty check, so it is needed even when the method goes on to return the
		// message.
		AppContext appContext = AppContext.getInstance();
		RpQuotation curQuotation = AppCache.getCurQuotation(ctId);
		String result = null;
		
		// Without a loaded counterparty list, a fixed message is returned and nothing is sent.
		if(appContext.getCfInfoList() == null || appContext.getCfInfoList().size() == 0){
			result = "交易对手信息不存在，会没有初始化";
		}else{
			RqOrder order = new RqOrder();
			order.setBsflag(bsflag);
			order.setQty(qty);
			order.setFid(appContext.getFid());
			order.setCfid(appContext.getCfInfoList().get(0).getFid());
			order.setOcflag(ocflag);
			order.setCtid(ctId);
			order.setRttime(StringUtils.nowDateStr());
			// Sends -1 as `hdorid`, whereas `closeOrder` sends the held position's id.
			order.setHdorid(-1);
			order.setBhqty(0);
			// A BUY uses `bprice` and a SELL uses `sprice`, the reverse of the mapping
			// `closeOrder` uses for the side it closes.
			order.setOrprice(bsflag == Constants.BUY?curQuotation.getBprice():curQuotation.getSprice());
			order.setOrtype(Constants.ORTYPE_CUR);
			order.setSlprice(0);
			order.setSpprice(0);
			
			// As in `closeOrder`, the order price comes from the quote before refresh and
			// `mtprice` from the quote after it.
			getLatestQuotation(appContext);
			curQuotation = AppCache.getCurQuotation(ctId);
			order.setMtprice(bsflag == Constants.BUY?curQuotation.getBprice():curQuotation.getSprice());
			
			result = submitOrder(AppContext.getInstance(), order);
		}
		
		return result;
	}
	
	//参考：-----------取消订单
	public static boolean cancelOrder(AppContext appContext,RpLimitOrder limitOrder) throws AppException {
		// Cancels a limit order using its `ltorid` as the order id, with the type fixed to
		// `LIMIT_ORDER_TYPE_LT_OPEN`.
		return cancelOrder(appContext, limitOrder.getLtorid(), limitOrder.getCfid(), limitOrder.getCtid(), Constants.LIMIT_ORDER_TYPE_LT_OPEN);
	}
	
	//参考：-----------取消订单
	public static boolean cancelOrder(AppContext appContext,int orid,int cfid,int ctid,int type) throws AppException{
		// 网络请求
		Request<RqCancelOrder> cancelOrderRequest = new Request();
		// The caller supplies the order id, counterparty, contract and type, and the fid comes
		// from `AppContext`. The result is true only when the reply parses and `rid` is
		// non-negative.
		cancelOrderRequest.setHd(new RequestHead());
		cancelOrderRequest.getHd().setPi(ApiProtocolConstants.CANCEL_ORDER);
		cancelOrderRequest.getHd().setSq(CANCELORDER_SQ.getAndIncrement());
		cancelOrderRequest.getHd().setSi(appContext.getSid());
		
		boolean resu = false;
		
		//构造请求对象
		RqCancelOrder rqCancelOrder= new RqCancelOrder();
		rqCancelOrder.setCfid(cfid);
		rqCancelOrder.setCtid(ctid);
		rqCancelOrder.setFid(appContext.getFid());
		rqCancelOrder.setOrid(orid);
		rqCancelOrder.setType(type);
		
		cancelOrderRequest.setBd(rqCancelOrder);
		
		try {
			Response response = _post(appContext, cancelOrderRequest);
			RpCancelOrder rpCancelOrder = JSON.parseObject(response.getBd().toString(), RpCancelOrder.class);
			
			response.setBd(rpCancelOrder);
			
			if(rpCancelOrder != null && response.getHd().getRid() >= 0){
				resu = true;
			}
		} catch (Exception e) {
			appContext.setValidId(null);
			e.printStackTrace();
		}
		
		return resu;
	}
	
	/*============================行情=============================*/
	//参考：-----------行情(最新)
	public static List<RpQuotation> getLatestQuotation(AppContext appContext) throws AppException {
		// 网络请求
		Request quotationRequest = new Request();
		// Pulls all quotes in compressed form, passing 3000 to `_post` as an extra argument that
		// the other calls do not use. The body is plain text, not JSON.
		quotationRequest.setHd(new RequestHead());
		quotationRequest.getHd().setPi(ApiProtocolConstants.PULL_QUOTATION_COMPRESSED);
		quotationRequest.getHd().setSq(QUOTATION_SQ.getAndIncrement());
		quotationRequest.getHd().setSi(appContext.getSid());
		
		RqQuotation rqQuotation= new RqQuotation();
		quotationRequest.setBd(rqQuotation);
		
		List<RpQuotation> list = null;
		
		try {
			Response<?> response = _post(appContext, quotationRequest, 3000);
			
			if(response.getHd().getRid() >= 0){
				
				// Records are separated by ';' and fields by '|'. A non-numeric field throws a
				// number-format error, and the catch then returns null with the cache left
				// untouched.
				String[] quotations = response.getBd().toString().split(";");
				List<RpQuotation> quotationList = new ArrayList<RpQuotation>(quotations.length);
				
				for(int i=0;i<quotations.length;i++){
					String quotation = quotations[i];
					
					String[] quotationFileds = quotation.split("\\|");
					// With six or more fields the order is contract id, open, high, low, current,
					// time; any extra fields are ignored. Example: "3|10.1|10.5|9.8|10.2|t" gives
					// contract 3, open 10.1, current 10.2 and time "t".
					if(quotationFileds.length >= 6){
						RpQuotation rpQuotation = new RpQuotation();
						rpQuotation.setCtId(Integer.valueOf(quotationFileds[0]));
						rpQuotation.setOprice(Double.valueOf(quotationFileds[1]));
						rpQuotation.setHprice(Double.valueOf(quotationFileds[2]));
						rpQuotation.setLprice(Double.valueOf(quotationFileds[3]));
						rpQuotation.setCurPrice(Double.valueOf(quotationFileds[4]));
						rpQuotation.setqTime(quotationFileds[5]);
						quotationList.add(rpQuotation);
					}else if(quotationFileds.length == 5){
						RpQuotation rpQuotation = new RpQuotation();
						rpQuotation.setCtId(Integer.valueOf(quotationFileds[0]));
						rpQuotation.setHprice(Double.valueOf(quotationFileds[1]));
						rpQuotation.setLprice(Double.valueOf(quotationFileds[2]));
						rpQuotation.setCurPrice(Double.valueOf(quotationFileds[3]));
						rpQuotation.setqTime(quotationFileds[4]);
						quotationList.add(rpQuotation);
					}
				}
				
				// Quotes are reordered to follow the cached contract list. Quotes for contracts
				// not in that list are dropped, and if the cache is null the list stays empty.
				list = new ArrayList<RpQuotation>(quotations.length);
				if(AppCache.getContractList() != null){
					for(RpContract ct : AppCache.getContractList()){
						for(RpQuotation q : quotationList){
							if(q.getCtId() == ct.getId()){
								list.add(q);
								break;
							}
						}
					}
				}
				
				// The cache is replaced only when `rid` is non-negative. A negative `rid` returns
				// null with the old quotes kept.
				AppCache.setCurQuotation(list);
			}
			
		} catch (Exception e) {
			appContext.setValidId(null);
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}
	
	/*============================退出登录=============================*/
	//参考：-----------退出登录
	public static boolean loginOut(AppContext appContext) throws AppException {
		// 网络请求
		Request<RqLogin> loginOutRequest = new Request();
		// Draws its sequence number from `LOGIN_SQ`, the same counter that `login` uses.
		loginOutRequest.setHd(new RequestHead());
		loginOutRequest.getHd().setPi(ApiProtocolConstants.LOGOUT);
		loginOutRequest.getHd().setSi(appContext.getSid());
		loginOutRequest.getHd().setSq(LOGIN_SQ.getAndIncrement());
		
		boolean result = false;
		
		try {
			Response response = _post(appContext, loginOutRequest);
			
			User user = new User();
			// True only when a reply arrived with a non-negative `rid`. The session is cleared in
			// the finally block either way, so a failed logout still ends the local session.
			if(response != null && response.getHd().getRid() >= 0){
				result = true;
			}
			user.setResult(response.getHd());
		} catch (Exception e) {
			appContext.setValidId(null);
			result = false;
		}finally{
			//无论结果如何都要清除session
			appContext.clearSession();
		}
		
		return result;
	}
}
