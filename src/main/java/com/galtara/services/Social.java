package com.galtara.services;

/**
 * Static facade over the sharing Service that the launcher sets.
 */
public class Social {

	public interface Service {
		void share();
	}

	private static Service sService;

	public static void setService(Service service) {
		sService = service;
	}

	public static void share() {
		sService.share();
	}
}
