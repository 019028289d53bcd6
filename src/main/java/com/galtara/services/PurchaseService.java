package com.galtara.services;

/**
 * Static facade over the in-app purchase Service that the launcher sets. An owned item is
 * recorded in the game's Prefs under its item id.
 */
public class PurchaseService {

	public enum PurchaseItems {
		FREE_ADS("free_ads");

		private final String itemId;

		PurchaseItems(String itemId) {
			this.itemId = itemId;
		}

		public String getItemId() {
			return itemId;
		}
	}

	public interface Service {
		/**
		 * result is told true once the item is bought, false when it was not.
		 */
		void purchase(PurchaseItems item, Platform.processResult result);
	}

	private static Service sService;

	public static void setService(Service service) {
		sService = service;
	}

	public static void purchase(PurchaseItems item, Platform.processResult result) {
		sService.purchase(item, result);
	}
}
