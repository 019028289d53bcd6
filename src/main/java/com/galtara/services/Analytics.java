/*
 * Static front for analytics. Each call forwards to the Service given to setService, or to a
 * Mockup created on first use. The Mockup prints each event to standard output. UserProperty maps
 * property constants to the key strings sent with logProperty.
 */
package com.galtara.services;

import java.util.Map;

public class Analytics {
	
	private static Service sService;
	
	/**
	 * Creates the Mockup lazily; after setService(null), the next call creates a new one.
	 */
	public static Service getService() {
		if(sService == null) {
			sService = new Mockup();
		}
		return sService;
	}
	
	public static void setService(Service service) {
		sService = service;
	}
	
	public static void logEvent(String eventName , String contentType , String itemId , Long value) {
		getService().logEvent(eventName, contentType, itemId , value);
		
	}
	
	public static void logEvent(String eventName , Map<String, String> params) {
		getService().logEvent(eventName, params);
	}
	
	public static void logProperty(UserProperty property, String value) {
		getService().logProperty(property, value);
	}
	
	/**
	 * mItemType is passed on as the Service's itemQuantity argument.
	 */
	public static void logFireBaseLogSelectContent(final String mContentType,final String mContentId, int mItemType) {
		getService().logFireBaseLogSelectContent(mContentType, mContentId, mItemType);
	}
	
	/**
	 * Forwards to logFirebaseLevelUp, whose name differs in case from this method.
	 */
	public static void logFireBaseLevelup(String levelName , int level) {
		getService().logFirebaseLevelUp(levelName, level);
	}
	public static void setScreenView(String screenName) {
		getService().setScreenView(screenName);
	}
	
	public interface Service {
		void logEvent(String eventName, String contentType, String itemId, Long value);
		
		void logEvent(String eventName , Map<String, String> params);
		
		void logProperty(UserProperty property, String value);
		
		void logFireBaseLogSelectContent(String contentType, String itemId, int itemQuantity);
		
		void logFirebaseLevelUp(String levelName, int level);
		
		void setScreenView(String screenName);

	}
	
	public static class Mockup  implements Service{

		@Override
		public void logEvent(String eventName, String contentType, String itemId, Long value) {
			System.out.println("Logging CE: " + eventName + " " + contentType + " " + itemId + " " + value);
		}
		
		@Override
		public void logFireBaseLogSelectContent(String contentType, String itemId, int itemQuantity) {
			System.out.println("Logging  Select Content CE: " + contentType + " " + itemId + " " + itemQuantity);
		}

		@Override
		public void logFirebaseLevelUp(String levelName, int level) {
			System.out.println("Logging  level up CE: " + levelName + " " + level);
		}

		@Override
		public void logProperty(UserProperty property, String value) {
			// Prints the property's key string rather than the enum name; property must be
			// non-null.
			System.out.println("Logging user property: " + property.getValue() + " " + value);
		}

		@Override
		public void logEvent(String eventName, Map<String, String> params) {
			// params must be non-null, as its toString is called.
			System.out.println("Logging CE: " + eventName + " " + params.toString());
		}


		@Override
		public void setScreenView(String screenName) {
			System.out.println("User is currently watching " + screenName);
		}
		
		
	}

	public enum UserProperty {

		GAMES_COUNT("games_count");

		/**
		 * Key string used when the property is logged, for example "games_count".
		 */
		private final String value;

		UserProperty(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
	
}
