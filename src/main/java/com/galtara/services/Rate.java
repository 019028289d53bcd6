package com.galtara.services;

/**
 * Static facade over the rating Service that the launcher sets.
 */
public class Rate {

	public interface Service {
		void rate();
	}

	private static Service sService;

	public static void setService(Service service) {
		sService = service;
	}

	public static void rate() {
		sService.rate();
	}
}
