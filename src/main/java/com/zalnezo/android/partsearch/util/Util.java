/*
 * Static helpers for the part-search screens. They cover equality and copying for user profiles,
 * part results and filter maps, drawing one part row, and starting background web-service tasks.
 * drawPart sizes the row from the screen width and fills only the views whose values are
 * non-blank, using getAvailableLine and the private isValidValue and isValidNumberValue checks.
 * showNotificationsForLoggedInOrWelcome either shows a locally built welcome alert through
 * showWelcomeAlertMessage and createAlertReturnObject, or starts AlertsFetchTask. showPartDetails
 * starts PartDetailsJsonTask. Both task launchers show the loading dialog before executing.
 */
package com.zalnezo.android.partsearch.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.widget.SearchView;
import com.zalnezo.android.App;
import com.zalnezo.android.alert.AlertsFetchTask;
import com.zalnezo.android.alert.NotificationsActivity;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.details.PartDetailsJsonTask;
import com.zalnezo.android.util.ClientInfo;
import com.zalnezo.android.util.Constants;
import com.zalnezo.android.util.Logger;
import com.zalnezo.android.util.PartRowViews;
import com.zalnezo.android.util.StringUtils;
import com.zalnezo.android.util.images.ImagesUtils;
import com.zalnezo.android.util.images.RohsImagesUtils;
import com.zalnezo.cloud.mws.dto.alert.AlertNotification;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;
import com.zalnezo.cloud.mws.dto.partDetail.PartDetailsReturn;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;
import com.zalnezo.cloud.mws.dto.user.UserProfileReturn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.widget.TextView;

public class Util {

	public static final String TAG = Util.class.getSimpleName();
	/**
	 * Extra width in pixels added to the two RoHS icon widths when the part-name width is computed
	 * in drawPart.
	 */
	static final int SPACE_BETWEEN_COMPONENTS = 15;
	
	
	/**
	 * Two nulls are equal and one null is not. A null currency or language on the first profile
	 * counts as "", so it matches only a "" on the second. A null user type on either profile
	 * counts as "".
	 */
	public static boolean areEqual(UserProfileReturn userProfile1,
			UserProfileReturn userProfile2) {
		if (userProfile1 == null && userProfile2 == null) {
			return true;
		}
		// Reached only when exactly one profile is null.
		if (userProfile1 == null && userProfile2 != null || userProfile1 != null
				&& userProfile2 == null) {
			return false;
		}
		
		String currencyCode1 = userProfile1.getCurrencyCode() == null ? "" : userProfile1.getCurrencyCode();
		String currencySymbol1 = userProfile1.getCurrencySymbol() == null ? "" : userProfile1.getCurrencySymbol();
		String langCode1 = userProfile1.getLangCode() == null ? "" : userProfile1.getLangCode();
		String userType1 = userProfile1.getUserType() == null ? "" : userProfile1.getUserType();
		String userType2 = userProfile2.getUserType() == null ? "" : userProfile2.getUserType();

		return  langCode1.equals(userProfile2.getLangCode()) && 
		 		currencyCode1.equals(userProfile2.getCurrencyCode()) 	&& 
			 	currencySymbol1.equals(userProfile2.getCurrencySymbol()) && 
			 	userType1.equals(userType2);
	}
	
	// Not tested
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T, E> boolean areEqualMapsNotTested(Map<T, ? extends Collection<E>> map1, Map<T, ? extends Collection<E>> map2) {
	    if ( map1.size() != map2.size() ) {
	        return false;
	    }
	    if ( map1.size() == 0 ) {
	        return true;
	    }
	    // Equal sizes alone are not enough; both maps must hold the same keys before their values
	    // are compared.
	    if (!map1.keySet().equals(map2.keySet())) {
	    	return false;
	    }
	    boolean flag = false;
	    for (T key : map1.keySet()) {
	    	Collection<E> list1 = map1.get(key);
	    	Collection<E> list2 = map2.get(key);
	    	// Collections are compared by size first and then as sets, so duplicates collapse: [a,
	    	// a, b] and [a, b, b] both have size 3 and the set {a, b}, and count as equal. A key
	    	// mapped to null throws NullPointerException here.
	    	if (list1.size() != list2.size()) {
	    		return false;
	    	}
	    	Set<E> set1 = new HashSet(list1);
	    	Set<E> set2 = new HashSet(list2);
	    	if (set1.equals(set2)) {
	    		flag = true;
	    		continue;
	    	} else {
	    		return false;
	    	}
	    }
	    // True here because the maps are non-empty with equal key sets, so the loop ran at least
	    // once without returning false.
	    return flag;
	}

	public static void changeSearchViewTypeface(SearchView sv, Typeface face) {
		if (sv != null) {
			try {
				// The text field is reached by fixed child positions 0, then 2, then 1, then 0. If
				// the view tree differs, the resulting cast or null error is caught and logged,
				// and the typeface is left unchanged.
				ViewGroup llTop = (ViewGroup) sv.getChildAt(0);
				ViewGroup ll = (ViewGroup) llTop.getChildAt(2);
				ViewGroup textBar = (ViewGroup) ll.getChildAt(1);
				TextView tv = (TextView) textBar.getChildAt(0);
				tv.setTypeface(face);
			} catch (Exception e) {
				Logger.log(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * Only the fields set below are copied. Others, such as the available quantity and message
	 * read by getAvailableLine, keep the defaults of a new PartSearchResult.
	 */
	public static PartSearchResult clonePartSearchResult(PartSearchResult partSearchResult) {
		PartSearchResult partSearchResultClone = new PartSearchResult();

		partSearchResultClone.setCnrohs(partSearchResult.getCnrohs());
		partSearchResultClone.setDatasheetLink(partSearchResult
				.getDatasheetLink());
		partSearchResultClone.setDescription(partSearchResult.getDescription());
		partSearchResultClone.setEurohs(partSearchResult.getEurohs());
		partSearchResultClone.setManName(partSearchResult.getManName());
		partSearchResultClone.setPartDetailsLink(partSearchResult
				.getPartDetailsLink());
		partSearchResultClone.setPartId(partSearchResult.getPartId());
		partSearchResultClone.setPartNumber(partSearchResult.getPartNumber());
		partSearchResultClone.setPrice(partSearchResult.getPrice());
		partSearchResultClone.setProductLine(partSearchResult.getProductLine());
		partSearchResultClone.setSmallImage(partSearchResult.getSmallImage());

		return partSearchResultClone;
	}

	public static UserProfileReturn cloneUserProfileReturn(
			UserProfileReturn userProfileReturn) {
		UserProfileReturn userProfileReturnClone = new UserProfileReturn();

		userProfileReturnClone.setCompany(userProfileReturn.getCompany());
		userProfileReturnClone.setCountry(userProfileReturn.getCountry());
		userProfileReturnClone.setCurrencyCode(userProfileReturn
				.getCurrencyCode());
		userProfileReturnClone.setCurrencySymbol(userProfileReturn
				.getCurrencySymbol());
		userProfileReturnClone.setFirstName(userProfileReturn.getFirstName());
		userProfileReturnClone.setLangCode(userProfileReturn.getLangCode());
		userProfileReturnClone.setLastName(userProfileReturn.getLastName());
		userProfileReturnClone.setPhoneNumber(userProfileReturn
				.getPhoneNumber());
		userProfileReturnClone.setUserType(userProfileReturn.getUserType());

		return userProfileReturnClone;
	}

	public static Map<String, Set<String>> copyChosenFiltersMap(
			Map<String, Set<String>> chosenFiltersFrom) {
		// A LinkedHashMap keeps the key order of the source, and each value set is rebuilt as a
		// new HashSet, so changing the returned sets leaves the source sets unchanged.
		Map<String, Set<String>> chosenFiltersToReturn = new LinkedHashMap<String, Set<String>>();
		for (String key : chosenFiltersFrom.keySet()) {
			Set<String> set = chosenFiltersFrom.get(key);
			Set<String> setToReturn = new HashSet<String>();
			for (String str : set) {
				setToReturn.add(str);
			}
			chosenFiltersToReturn.put(key, setToReturn);
		}
		return chosenFiltersToReturn;
	}
	
	/**
	 * Builds a one-item result locally, without a service call: status null, count "1", and an
	 * action date made from the current time in English month-name, 12-hour format. The
	 * notification id is "".
	 */
	private static AlertReturn createAlertReturnObject() {
		AlertReturn alertReturnObj = new AlertReturn();
		alertReturnObj.setStatus(null);
		alertReturnObj.setNotificationsCount("1");
		AlertNotification alertNotification = new AlertNotification();
		final Date currentTime = new Date();
		final SimpleDateFormat sdf = new SimpleDateFormat(
				"MMMM dd,yyyy-hh:mm a", Locale.ENGLISH);
		final String formattedDate = sdf.format(currentTime);
		alertNotification.setActionDate(formattedDate);

		String welcomeMessage = "Welcome to the new parts.acme.example. Throughout the app you will find alerting capabilities that allow you to receive notifications on key information like component availability, pricing and new introductions. Those alerts will appear in this alerts inbox. ";
		alertNotification.setSummary(welcomeMessage);
		alertNotification.setPartNumber("Welcome to Acme");
		alertNotification.setFeatureName(Constants.notificationTypes[9]);
		alertNotification.setNotificationId("");

		List<AlertNotification> alertNotifications = new ArrayList<AlertNotification>();
		alertNotifications.add(alertNotification);
		alertReturnObj.setAlertNotifications(alertNotifications);

		return alertReturnObj;
	}
	
	public static void drawPart(final PartRowViews viewHolder, final PartSearchResult newItem, Context context) {

		// For example, a 1080-pixel-wide screen gives percOfWidth 1080 * 28 / 100 = 302, leaving
		// imageMargin = 778 for the text area.
		int imageMargin = App.getAppContext().getResources().getDisplayMetrics().widthPixels;
		int percOfWidth = imageMargin * 28 / 100;
		imageMargin = imageMargin - (percOfWidth ) ;
		if (newItem != null && viewHolder != null) {
			viewHolder.imageLoadingBar.getLayoutParams().width = Constants.partImageWidth;
			viewHolder.imageLoadingBar.setVisibility(View.VISIBLE);
			int capacityOfRohsImagesWidth = viewHolder.euRohsView.getLayoutParams().width +
					viewHolder.cnRohsView.getLayoutParams().width +
					SPACE_BETWEEN_COMPONENTS;
			// Continuing the example with two 40-pixel RoHS icons, the part name gets 778 - (40 +
			// 40 + 15) = 683 pixels.
			int partNumberWidth = imageMargin - capacityOfRohsImagesWidth;
			viewHolder.partNameView.getLayoutParams().width = partNumberWidth;

			String partNumber = newItem.getPartNumber();
			if (isValidValue(partNumber)) {
				showValueInView(partNumber, viewHolder.partNameView);
			}

			// The context must be a BaseActivity, or this cast throws ClassCastException.
			ImagesUtils.drawPartImage(viewHolder.smallImageView, viewHolder.imageLoadingBar, (BaseActivity)context, newItem.getSmallImage());
			ImagesUtils.setDefaultPartImageWidth(viewHolder.smallImageView);
			
			String manName = newItem.getManName();
			if (isValidValue(manName)) {
				showValueInView(manName, viewHolder.manNameView);
			}
			String description = newItem.getDescription();
			if (isValidValue(description)) {
				showValueInView(description, viewHolder.descView);
			}
			
			String price = newItem.getPrice();
			if (isValidValue(price)) {
				// A price such as "12.50" is shown as "12.50.  ".
				price = "" + price + ".  ";
				showValueInView(price, viewHolder.priceView);
			} else {
				price = "";
			}
			// With a blank price the measured width is 0, so the availability view gets all of
			// imageMargin.
			int priceWidth = (int)viewHolder.priceView.getPaint().measureText(price);
			viewHolder.priceView.setWidth(priceWidth);
			viewHolder.availabilityView.setWidth(imageMargin - priceWidth);

			String availableLine = getAvailableLine(newItem);
			if (isValidValue(availableLine)) {
				showValueInView(availableLine, viewHolder.availabilityView);
			}
			
			RohsImagesUtils.viewROHS(newItem.getCnrohs(), viewHolder.cnRohsView, true);
			RohsImagesUtils.viewROHS(newItem.getEurohs(), viewHolder.euRohsView, false);
			viewHolder.partNameView.setTypeface(Constants.boldTypeface);
			viewHolder.manNameView.setTypeface(Constants.boldTypeface);
			viewHolder.descView.setTypeface(Constants.regularTypeface);
			viewHolder.priceView.setTypeface(Constants.boldTypeface);
			viewHolder.availabilityView.setTypeface(Constants.regularTypeface);
		}
	}

	/**
	 * The available line is the concat of the available_qty and the
	 * available_msg properties.
	 * 
	 * @param part the part whose available line is built
	 */
	public static String getAvailableLine(PartSearchResult part) {
		String availableQtyString = getAvailableQtyString(part);
		String availableMsg = part.getAvailableMsg();
		if (isValidValue(availableMsg)) {
			// For example, quantity "250" and message "in stock" give "250 in stock". A
			// non-numeric quantity becomes "", giving " in stock" with a leading space.
			availableMsg = availableQtyString + " " + availableMsg;
		} else {
			availableMsg = availableQtyString;
		}
		return availableMsg;
	}

	public static String getAvailableQtyString(PartSearchResult part) {
		String availableQty = part.getAvailableQty();
		// Blank or unparsable quantities become "", so the available line never shows a
		// non-numeric quantity.
		if (!isValidNumberValue(availableQty)) {
			availableQty = "";
		}
		return availableQty;
	}

	/**
	 * Accepts anything Double.parseDouble parses, including forms such as "1e3" or "NaN". A failed
	 * parse is logged and returns false.
	 */
	private static boolean isValidNumberValue(String value) {
		if (isValidValue(value)) {
			try {
				Double.parseDouble(value);
				return true;
			} catch (NumberFormatException e) {
				Logger.log(TAG, "Cannot parse number");
			}
		}
		return false;
	}

	/**
	 * False for whatever StringUtils.isBlank reports as blank, so drawPart leaves those views as
	 * they were.
	 */
	private static boolean isValidValue(String value) {
		if (StringUtils.isBlank(value)) {
			return false;
		} else {
			return true;
		}
	}

	public static void showNotificationsForLoggedInOrWelcome(BaseActivity context, 
												 int pageNumber,
												 String termSent,
												 String okMethodName,
												 String cancelMethodName) {
		// When the application reports no pending sync, the local welcome alert is shown and no
		// service call is made.
		if (!context.mainApplication.isPendingSync()) {
			showWelcomeAlertMessage(context);
		} else {
			AlertsFetchTask alertsFetchTask = new AlertsFetchTask(context, AlertReturn.class,
					"getNotifications", okMethodName, cancelMethodName);
			context.showLoadingDialog();
			// "getNotifications" reads these by position: page number, term, then client info. The
			// ok and cancel method names go to the task's constructor.
			List<Object> params = new ArrayList<Object>();
			params.add(pageNumber);
			params.add(termSent);
			params.add(ClientInfo.getClientInfo(context));
			alertsFetchTask.setParams(params);
			alertsFetchTask.execute(new Context[]{context});
		}
	}

	private static void showWelcomeAlertMessage(BaseActivity context) {
		AlertReturn alertReturnObj = createAlertReturnObject();
		// The welcome result is stored on mainApplication before NotificationsActivity starts.
		context.mainApplication.setAlertReturn(alertReturnObj);
		Intent notificationsIntent = new Intent(context.getSupportActionBarContext(),
				NotificationsActivity.class);
		context.startActivity(notificationsIntent);
	}

	public static void showPartDetails(BaseActivity context, PartSearchResult newItem,
			int partOrder) {
		PartDetailsJsonTask partDetailsJsonTask = new PartDetailsJsonTask(
				context, PartDetailsReturn.class, "getPartDetails", newItem, partOrder);
		context.showLoadingDialog();
		// "getPartDetails" receives the part id and client info. The full item and its position in
		// the list go to the task's constructor instead.
		List<Object> params = new ArrayList<Object>();
		params.add(newItem.getPartId());
		params.add(ClientInfo.getClientInfo(context));
		partDetailsJsonTask.setParams(params);
		partDetailsJsonTask.execute(new Context[] { context });
	}

	private static void showValueInView(String stringVal, TextView view) {
		view.setText(stringVal);
		// Views may be hidden in the layout, so each view that receives a value is made visible
		// here.
		view.setVisibility(View.VISIBLE);
	}
}
