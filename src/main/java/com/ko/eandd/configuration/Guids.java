/*
 * Fixed GUID constants that identify the app, brand and client to PlanetConfiguration and name
 * content families. amsAppId is a com.ko.Guid rather than an android.common.Guid, and is the app
 * segment that Urls.getVideoUrl puts into video paths. All are parsed once, when the class loads.
 */
package com.ko.eandd.configuration;

import android.common.Guid;

public class  Guids {
	public static final Guid appId = Guid
			.parse("00000000-0000-0000-0000-000000000001");
	public static final com.ko.Guid  amsAppId = com.ko.Guid.parse("00000000-0000-0000-0000-000000000002");
	public static final Guid brandId = Guid
			.parse("00000000-0000-0000-0000-000000000003");
	public static final Guid appClientId = Guid
			.parse("00000000-0000-0000-0000-000000000004");

	public static final Guid storyFamilyProductId = Guid.parse("74ab331c-c922-4b44-9fca-637cbb26a017");
	public static final Guid feedbackFamilyId = Guid.parse("5935DB3F-5C26-4210-A496-E1E21934A021");
	public static final Guid pointFeedbackFamilyId = Guid.parse("3ab09e8c-6d50-4eca-bd3d-a7b8df816d4b");
	public static final Guid videoFamilyId = Guid.parse("58ebe278-811f-4d92-85ba-f5c0f006ca9e");
}
