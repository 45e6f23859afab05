/*
 * Builds server endpoint addresses and reads a few settings from one BaseUrlInfo record that is
 * cached in a static field and shared by every getter. Each getter reads the cache when it is set;
 * otherwise it loads the record through BaseUrlDao, stores it in the cache, and reads from it.
 * When the DAO finds nothing, the getter calls refreshBaseUrl, which hands the request to
 * NetworkApi, and returns its default: an empty string, 0 or 0L. Most addresses are a base URL
 * from the record plus a fixed path. A few are fixed addresses passed through server(), where a
 * system property can replace the host.
 */
package com.zl.smartmall.library.util;

import android.content.Context;

import com.zl.smartmall.library.os.NetworkApi;
import com.zl.smartmall.library.po.BaseUrlInfo;
import com.zl.smartmall.library.storage.BaseUrlDao;

/**
 * Has only static members, so every caller in the process shares the one cached record and there
 * is no instance state to set up.
 */
public class UrlConfig {

	/**
	 * Null until setBaseUrlInfo runs or a getter loads a record from BaseUrlDao. Once it is
	 * non-null, getters read it directly and no longer touch the DAO.
	 */
	private static BaseUrlInfo baseUrlInfo;

	/**
	 * Replaces the cached record outright, so every later getter reads the new values. Passing
	 * null sends the next getter back to BaseUrlDao. Nothing here writes the record to storage.
	 */
	public static void setBaseUrlInfo(BaseUrlInfo baseUrlInfo) {
		UrlConfig.baseUrlInfo = baseUrlInfo;
	}

	/**
	 * Returns the record's run mode, or 0 when neither the cache nor BaseUrlDao has a record. In
	 * that case this call also starts refreshBaseUrl, but it still returns 0, because the local
	 * value is not read again after the refresh.
	 */
	public static int getRunMode(Context context) {
		int runMode = 0;
		if (baseUrlInfo == null) {
			// A new DAO is built on each call that finds the cache empty. While storage stays
			// empty, every such call queries it again.
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			// The DAO result is stored in the shared cache even when it is null, so the check just
			// below decides whether this call can answer.
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				runMode = baseUrlInfo.getRunmode();
			} else {
				// Each getter that finds no record starts its own refresh. Ten getter calls made
				// before any record exists lead to ten refreshBaseUrl calls.
				refreshBaseUrl(context);
			}
		} else {
			runMode = baseUrlInfo.getRunmode();
		}
		return runMode;
	}

	/**
	 * Same lookup as getRunMode. The empty-string fallback means a caller cannot tell a missing
	 * record from a stored empty value.
	 */
	public static String getMobile(Context context) {
		String mobile = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				mobile = baseUrlInfo.getMobile();
			} else {
				refreshBaseUrl(context);
			}
		} else {
			mobile = baseUrlInfo.getMobile();
		}
		return mobile;
	}

	/**
	 * Reads getModetoast() from the record, with the empty string as the fallback while no record
	 * exists.
	 */
	public static String getModeToast(Context context) {
		String modeToast = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				modeToast = baseUrlInfo.getModetoast();
			} else {
				refreshBaseUrl(context);
			}
		} else {
			modeToast = baseUrlInfo.getModetoast();
		}
		return modeToast;
	}

	/**
	 * Reads getSearch_text(), falling back to the empty string and starting a refresh when nothing
	 * is stored.
	 */
	public static String getSearchText(Context context) {
		String searchText = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				searchText = baseUrlInfo.getSearch_text();
			} else {
				refreshBaseUrl(context);
			}
		} else {
			searchText = baseUrlInfo.getSearch_text();
		}
		return searchText;
	}

	/**
	 * Returns a boxed Long with 0L as the fallback. Otherwise the result is exactly what
	 * getService_time() returns, with no conversion here.
	 */
	public static Long getServiceTime(Context context) {
		Long serviceTime = 0L;
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				serviceTime = baseUrlInfo.getService_time();
			} else {
				refreshBaseUrl(context);
			}
		} else {
			serviceTime = baseUrlInfo.getService_time();
		}
		return serviceTime;
	}

	public static String getCouponCodeUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				// Java string concatenation turns a null base into the text null, so the result
				// would then begin with null followed by the path.
				url = baseUrlInfo.getSbcoupon_baseurl() + "mall/promotion_code/getcode";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbcoupon_baseurl() + "mall/promotion_code/getcode";
		}
		return url;
	}

	/**
	 * Uses the same getSbcoupon_baseurl() as the coupon-code getter above. Changing that base in
	 * the record moves all three coupon endpoints together.
	 */
	public static String getExchangeCodeUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbcoupon_baseurl() + "mall/promotion_code/exchangecode";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbcoupon_baseurl() + "mall/promotion_code/exchangecode";
		}
		return url;
	}

	/**
	 * The third getter on getSbcoupon_baseurl(). Only the path suffix differs from the two getters
	 * above.
	 */
	public static String getMyCouponsUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbcoupon_baseurl() + "mall/promotion_code/mycoupons";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbcoupon_baseurl() + "mall/promotion_code/mycoupons";
		}
		return url;
	}
	
	/**
	 * Built on getPer_baseurl(), the base shared by the profile, member, favorite-list and address
	 * getters further down.
	 */
	public static String getEditIdCardUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/profile/editIDCard";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/profile/editIDCard";
		}
		return url;
	}
	
	/**
	 * Returns a fixed address rather than a field of the record. It is still returned only once a
	 * record exists in the cache or the DAO; otherwise the result is the empty string.
	 */
	public static String getFeedbackUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = server("http://mlog.mall.example/" + "feedback/add");
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = server("http://mlog.mall.example/" + "feedback/add");
		}
		return url;
	}

	/**
	 * Same fixed host as getFeedbackUrl, so a single mall.server value redirects the feedback and
	 * both upload addresses together.
	 */
	public static String getCollapseUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = server("http://mlog.mall.example/" + "dataupload/android_collapse.php");
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = server("http://mlog.mall.example/" + "dataupload/android_collapse.php");
		}
		return url;
	}

	/**
	 * Fixed host as above. The path is appended before server() runs, and server() rewrites only
	 * the scheme and host, so the path survives the swap.
	 */
	public static String getTrafficAnalysisUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = server("http://mlog.mall.example/" + "dataupload/android_traffic_analysis.php");
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = server("http://mlog.mall.example/" + "dataupload/android_traffic_analysis.php");
		}
		return url;
	}

	/**
	 * Built on getSbpom_baseurl(), which it shares only with getApplyReturnPicUrl below.
	 */
	public static String getCommentsPicUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbpom_baseurl() + "uploads/addcommentspic";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbpom_baseurl() + "uploads/addcommentspic";
		}
		return url;
	}

	/**
	 * Same base as getCommentsPicUrl; only the final upload path differs.
	 */
	public static String getApplyReturnPicUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbpom_baseurl() + "uploads/applyReturnPic";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbpom_baseurl() + "uploads/applyReturnPic";
		}
		return url;
	}

	/**
	 * The only getter on getImm_baseurl(). This is a different record field from the
	 * getIm_baseurl() used by the message getters below.
	 */
	public static String getPrivateMsgUploadUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getImm_baseurl() + "uploads/privatemsg";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getImm_baseurl() + "uploads/privatemsg";
		}
		return url;
	}

	/**
	 * First of the getters on getIm_baseurl(). That base also serves the send, read-upload,
	 * message-list, contact and main-info getters, so changing it moves all six together.
	 */
	public static String getHideSessionUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getIm_baseurl() + "user/msg/hidePMSGsession";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getIm_baseurl() + "user/msg/hidePMSGsession";
		}
		return url;
	}

	/**
	 * Built on getIm_baseurl() with a fixed path suffix; it follows the same lookup and fallback
	 * as every getter here.
	 */
	public static String getSendPrivateMsgUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getIm_baseurl() + "user/msg/send_private_msgv3";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getIm_baseurl() + "user/msg/send_private_msgv3";
		}
		return url;
	}

	/**
	 * Another getIm_baseurl() address. With no record it returns the empty string and starts a
	 * refresh.
	 */
	public static String getReadUploadUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getIm_baseurl() + "user/msg/uploadread";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getIm_baseurl() + "user/msg/uploadread";
		}
		return url;
	}

	/**
	 * Uses the same base as the send-message getter above, with a different path.
	 */
	public static String getPrivateMsgUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getIm_baseurl() + "user/msg/get_private_msgv3";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getIm_baseurl() + "user/msg/get_private_msgv3";
		}
		return url;
	}

	/**
	 * Built on getIm_baseurl(). While no record exists, the result is the empty string rather than
	 * a partial address.
	 */
	public static String getContactUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getIm_baseurl() + "user/dynamic/get_contactv2";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getIm_baseurl() + "user/dynamic/get_contactv2";
		}
		return url;
	}

	/**
	 * server() replaces whatever scheme and host the literal carries, so one mall.server value
	 * points this address, the log addresses above and the report and preload addresses below at
	 * the same server.
	 */
	public static String getAlbumUploadUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = server("http://mgenpm.mall.example/uploads/ablum");
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = server("http://mgenpm.mall.example/uploads/ablum");
		}
		return url;
	}

	/**
	 * The only getter built on getPerm_baseurl(), which is a separate record field from
	 * getPer_baseurl().
	 */
	public static String getFaceUploadUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPerm_baseurl() + "uploads/face";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPerm_baseurl() + "uploads/face";
		}
		return url;
	}

	public static String getProfileDetailUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/profile/detail_v2";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/profile/detail_v2";
		}
		return url;
	}

	/**
	 * Built on getIm_baseurl(), the same base as the message getters above. The path prefix does
	 * not pick the base; each getter names its own base.
	 */
	public static String getMainInfoUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getIm_baseurl() + "mall/products/getMainInfo";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getIm_baseurl() + "mall/products/getMainInfo";
		}
		return url;
	}

	/**
	 * Another getPer_baseurl() address, with the same cache-then-DAO lookup.
	 */
	public static String getCheckinUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/profile/checkin";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/profile/checkin";
		}
		return url;
	}

	/**
	 * First of the getters on getSbgd_baseurl(). Trace detail, time mores, pay-and-exp, invoice
	 * info, details, comments, act-more and search all share it.
	 */
	public static String getTraceDetailUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbgd_baseurl() + "mall/products/tracedetail";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbgd_baseurl() + "mall/products/tracedetail";
		}
		return url;
	}

	/**
	 * The favorite list is read from getPer_baseurl(), while getAddFavoriteUrl further down builds
	 * on getSbpd_baseurl(). The two favorite endpoints can therefore sit on different hosts.
	 */
	public static String getFavoriteProductsUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/favorite/get_product";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/favorite/get_product";
		}
		return url;
	}

	/**
	 * Built on getPer_baseurl(). With no record it returns the empty string, and a caller that
	 * posts to it without checking gets no usable address.
	 */
	public static String getEditProfileUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/profile/edit_v2";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/profile/edit_v2";
		}
		return url;
	}

	/**
	 * Member endpoint on getPer_baseurl(), like the login, password, phone and auth-login getters
	 * that follow.
	 */
	public static String getLoginOutUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/member/loginout";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/member/loginout";
		}
		return url;
	}

	/**
	 * The login address depends on a stored or cached record. Before the first configuration has
	 * been saved, it returns the empty string.
	 */
	public static String getLoginUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/member/login";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/member/login";
		}
		return url;
	}

	/**
	 * Same base as the login getter. Only the path suffix differs.
	 */
	public static String getChangePasswordUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/member/changepassword";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/member/changepassword";
		}
		return url;
	}

	/**
	 * Built on getPer_baseurl() with the password-code path.
	 */
	public static String getPasswordCodeUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/member/getpasswordcode";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/member/getpasswordcode";
		}
		return url;
	}

	/**
	 * Built on getPer_baseurl() with the phone registration path.
	 */
	public static String getPhoneRegUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/member/phonereg";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/member/phonereg";
		}
		return url;
	}

	/**
	 * Built on getPer_baseurl(); the path is fixed, and only the base comes from the record.
	 */
	public static String getCheckPhoneUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/member/checkphone";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/member/checkphone";
		}
		return url;
	}

	/**
	 * The last member getter on getPer_baseurl() before the address group.
	 */
	public static String getAuthLoginUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/member/authlogin";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/member/authlogin";
		}
		return url;
	}

	/**
	 * The four address getters use mall/myorders2 paths on getPer_baseurl(), while other
	 * mall/myorders2 paths below use getSborder_baseurl(), getSbpd_baseurl() or getSbgd_baseurl().
	 * Check the getter, not the path, to learn the base.
	 */
	public static String getEditAddressUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "mall/myorders2/editAddress";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "mall/myorders2/editAddress";
		}
		return url;
	}

	/**
	 * Same base and myorders2 prefix as the edit-address getter.
	 */
	public static String getAddAddressUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "mall/myorders2/addnewaddress";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "mall/myorders2/addnewaddress";
		}
		return url;
	}

	/**
	 * Same base as the other address getters.
	 */
	public static String getDelAddressUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "mall/myorders2/delAddress";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "mall/myorders2/delAddress";
		}
		return url;
	}

	/**
	 * The last getter in the address group on getPer_baseurl().
	 */
	public static String getAllAddressUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "mall/myorders2/getAllAddress";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "mall/myorders2/getAllAddress";
		}
		return url;
	}

	/**
	 * Fixed address on a host of its own, sent through server() like the other fixed addresses.
	 */
	public static String getReportUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = server("http://mgen.mall.example/user/member/jubao");
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = server("http://mgen.mall.example/user/member/jubao");
		}
		return url;
	}

	/**
	 * Built on getPer_baseurl(). It shares this base with the tags getter below.
	 */
	public static String getUploadGetuiCidUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/member/uploadgetuicid";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/member/uploadgetuicid";
		}
		return url;
	}

	/**
	 * Same base as the getter above, with a different upload path.
	 */
	public static String getUploadGetuiTagsUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getPer_baseurl() + "user/member/uploadGetuiTags";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getPer_baseurl() + "user/member/uploadGetuiTags";
		}
		return url;
	}

	/**
	 * Fixed address that shares its host with getReportUrl, so mall.server redirects both.
	 */
	public static String getPreloadVcUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = server("http://mgen.mall.example/preload/vcv2");
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = server("http://mgen.mall.example/preload/vcv2");
		}
		return url;
	}

	/**
	 * First of the getters on getSbpd_baseurl(): cart sync, multi-add, add, multi-reduce, list,
	 * confirm order and add favorite.
	 */
	public static String getSyncGiftsUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbpd_baseurl() + "/mall/mycart/syncgifts";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbpd_baseurl() + "/mall/mycart/syncgifts";
		}
		return url;
	}

	/**
	 * Built on getSbpd_baseurl() with a fixed cart path.
	 */
	public static String getSyncSelectedUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbpd_baseurl() + "/mall/mycart/syncselected";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbpd_baseurl() + "/mall/mycart/syncselected";
		}
		return url;
	}

	public static String getMultiAddUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbpd_baseurl() + "mall/mycart/multiAdd";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbpd_baseurl() + "mall/mycart/multiAdd";
		}
		return url;
	}

	/**
	 * Cart add endpoint on getSbpd_baseurl(), with the same fallback as every getter here.
	 */
	public static String getCartAddUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbpd_baseurl() + "mall/mycart/add";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbpd_baseurl() + "mall/mycart/add";
		}
		return url;
	}

	/**
	 * Same base as the cart add getter, with a different path.
	 */
	public static String getMultiReduceUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbpd_baseurl() + "mall/mycart/multiReduce";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbpd_baseurl() + "mall/mycart/multiReduce";
		}
		return url;
	}

	/**
	 * The list path uses the mycart3 prefix, unlike the mycart prefix of the cart getters above,
	 * and it is on the same getSbpd_baseurl() base.
	 */
	public static String getCartListUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbpd_baseurl() + "mall/mycart3/lists";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbpd_baseurl() + "mall/mycart3/lists";
		}
		return url;
	}

	/**
	 * First of the getters on getSborder_baseurl(): apply return, add comments, return detail,
	 * cancel, both payment calls, order detail and order list.
	 */
	public static String getApplyReturnUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSborder_baseurl() + "mall/myorders2/applyReturn";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSborder_baseurl() + "mall/myorders2/applyReturn";
		}
		return url;
	}

	/**
	 * Built on getSborder_baseurl() although its path begins mall/products2. As noted above, the
	 * getter fixes the base.
	 */
	public static String getAddCommentsUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSborder_baseurl() + "mall/products2/addcomments";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSborder_baseurl() + "mall/products2/addcomments";
		}
		return url;
	}

	/**
	 * Confirm order is built on getSbpd_baseurl(), while the cancel, detail and list order getters
	 * use getSborder_baseurl().
	 */
	public static String getConfirmOrderUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbpd_baseurl() + "mall/myorders2/confirmOrder";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbpd_baseurl() + "mall/myorders2/confirmOrder";
		}
		return url;
	}

	/**
	 * Built on getSborder_baseurl() with the return-detail path.
	 */
	public static String getProductReturnsDetailUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSborder_baseurl() + "mall/myorders2/productReturnsDetail";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSborder_baseurl() + "mall/myorders2/productReturnsDetail";
		}
		return url;
	}

	/**
	 * Built on getSborder_baseurl(); with no record it returns the empty string.
	 */
	public static String getCancelOrderUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSborder_baseurl() + "mall/myorders2/cancelOrder";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSborder_baseurl() + "mall/myorders2/cancelOrder";
		}
		return url;
	}

	/**
	 * Payment endpoint on getSborder_baseurl(). Its address changes whenever that record field
	 * changes.
	 */
	public static String getWeixinPayUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSborder_baseurl() + "mall/pay/weixinV3";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSborder_baseurl() + "mall/pay/weixinV3";
		}
		return url;
	}

	/**
	 * Same base as the payment getter above, with the signing path.
	 */
	public static String getAlipaySignUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSborder_baseurl() + "mall/pay/alipaysign";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSborder_baseurl() + "mall/pay/alipaysign";
		}
		return url;
	}

	/**
	 * Built on getSborder_baseurl(). It shares its myorders2 prefix with the list getter below.
	 */
	public static String getOrderDetailUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSborder_baseurl() + "mall/myorders2/orderDetail";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSborder_baseurl() + "mall/myorders2/orderDetail";
		}
		return url;
	}

	/**
	 * The last getter on getSborder_baseurl().
	 */
	public static String getOrderListUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSborder_baseurl() + "mall/myorders2/getList";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSborder_baseurl() + "mall/myorders2/getList";
		}
		return url;
	}

	/**
	 * Built on getSbgd_baseurl() with the time-mores path.
	 */
	public static String getTimeMoresUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbgd_baseurl() + "mall/products/timemores";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbgd_baseurl() + "mall/products/timemores";
		}
		return url;
	}

	/**
	 * Built on getSbpd_baseurl(), unlike getFavoriteProductsUrl, which reads the favorite list
	 * from getPer_baseurl().
	 */
	public static String getAddFavoriteUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbpd_baseurl() + "user/favorite/add_product";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbpd_baseurl() + "user/favorite/add_product";
		}
		return url;
	}

	/**
	 * A mall/myorders2 path on getSbgd_baseurl(), the base used by the product getters.
	 */
	public static String getPayAndExpUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbgd_baseurl() + "mall/myorders2/payAndExp";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbgd_baseurl() + "mall/myorders2/payAndExp";
		}
		return url;
	}

	/**
	 * Same base and myorders2 prefix as the pay-and-exp getter above.
	 */
	public static String getInvoiceInfoUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbgd_baseurl() + "mall/myorders2/getInvoiceInfo";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbgd_baseurl() + "mall/myorders2/getInvoiceInfo";
		}
		return url;
	}

	public static String getDetailsV2Url(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbgd_baseurl() + "mall/products2/detailsV2";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbgd_baseurl() + "mall/products2/detailsV2";
		}
		return url;
	}

	/**
	 * Built on getSbgd_baseurl() with the comments path.
	 */
	public static String getCommentsUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbgd_baseurl() + "mall/products/comments";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbgd_baseurl() + "mall/products/comments";
		}
		return url;
	}

	/**
	 * Built on getSbgd_baseurl() with a fixed versioned path suffix.
	 */
	public static String getActMoreV2Url(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbgd_baseurl() + "mall/products/actmorev2_l3";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbgd_baseurl() + "mall/products/actmorev2_l3";
		}
		return url;
	}

	/**
	 * The last getter on getSbgd_baseurl().
	 */
	public static String getSearchsUrl(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getSbgd_baseurl() + "mall/products/searchs";
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getSbgd_baseurl() + "mall/products/searchs";
		}
		return url;
	}

	/**
	 * Static-page getters return the record's stored address whole: no path is appended and
	 * server() is not applied, so mall.server does not affect them.
	 */
	public static String getStaticShopPage(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getStatic_shoppage();
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getStatic_shoppage();
		}
		return url;
	}

	/**
	 * Reads getStatic_catogarypage() as the record names it, with the empty string as the
	 * fallback.
	 */
	public static String getStaticCategoryPage(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getStatic_catogarypage();
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getStatic_catogarypage();
		}
		return url;
	}

	/**
	 * Returns getStatic_qa() unchanged, or the empty string while no record exists.
	 */
	public static String getStaticQaPage(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getStatic_qa();
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getStatic_qa();
		}
		return url;
	}

	/**
	 * Returns the stored page address unchanged. Like every getter here, it starts a refresh when
	 * none is stored.
	 */
	public static String getStaticCityCarryPage(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getStatic_city_carrypage();
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getStatic_city_carrypage();
		}
		return url;
	}

	/**
	 * The last static-page getter, with the same lookup and empty-string fallback.
	 */
	public static String getStaticDistinctCarryPage(Context context) {
		String url = "";
		if (baseUrlInfo == null) {
			BaseUrlDao baseUrlDao = new BaseUrlDao(context);
			baseUrlInfo = baseUrlDao.find();
			if (baseUrlInfo != null) {
				url = baseUrlInfo.getStatic_distinct_carrypage();
			} else {
				refreshBaseUrl(context);
			}
		} else {
			url = baseUrlInfo.getStatic_distinct_carrypage();
		}
		return url;
	}

	// Requests the base URL configuration from the server when none is stored locally.
	public static void refreshBaseUrl(Context context) {
		// Sends the install channel and version name from Tools along with a BaseUrlCallback built
		// on the same context. This class does not wait for the callback or read its result.
		NetworkApi.fetchBaseConfig(context, Tools.getInstallChannel(context), Tools.getVersionName(context),
				new BaseUrlCallback(context));
	}

	/**
	 * The one setting for the code's fixed addresses: the system property "mall.server" (such as
	 * http://127.0.0.1:8080/) takes the place of the given scheme and host; unset, the address
	 * stays as given.
	 */
	public static String server(String url) {
		// Read on every call, so setting or clearing the property takes effect for the next
		// address built.
		String server = System.getProperty("mall.server");
		return server == null ? url : url.replaceFirst("^https?://[^/]+/", server);
	}

}
