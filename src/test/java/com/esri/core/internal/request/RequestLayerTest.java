/*
 * Exercises the request-layer tasks end to end against one StandInServer shared by the whole
 * class, which useAsProxy makes the target of the example hosts. Each test builds a task from
 * parameters and a URL, then either calls execute and checks the returned value, or calls run with
 * an Outcome and checks what the listener got. The expected ids, names and counts come from the
 * server's seed data. The server and its in-memory store live for the whole class, so edits made
 * by one test stay visible to the tests that run after it.
 */
package com.esri.core.internal.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.a.a.AddAttachmentTask;
import com.esri.core.internal.a.a.AttachmentInfosTask;
import com.esri.core.internal.a.a.AttachmentParameters;
import com.esri.core.internal.a.a.DeleteAttachmentsTask;
import com.esri.core.internal.a.a.PortalQueryContext;
import com.esri.core.internal.a.a.TileKey;
import com.esri.core.internal.a.a.TileTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.map.AttachmentInfo;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.map.Graphic;
import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalItem;
import com.esri.core.portal.PortalItemComment;
import com.esri.core.portal.PortalQueryParams;
import com.esri.core.portal.PortalRelationshipDirection;
import com.esri.core.portal.PortalRelationshipType;
import com.ucprpo.ncreport.stubs.StandInServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The request layer's tasks against the stand-in server, reached through the proxy setting.
 */
public class RequestLayerTest {

	static final String SERVICE = "http://gis.example/ArcGIS/rest/services/Android_Pothole_Mapservice";
	static final String FEATURES = SERVICE + "/FeatureServer/0";
	static final String PORTAL = "http://portal.example/sharing/rest";
	/** An item without data: its data answers an empty body, which is no JSON object. */
	static final String EMPTY = PORTAL + "/content/items/ncr0item0002/data?";
	static StandInServer server;
	static Portal portal = new Portal(PORTAL, "");

	@BeforeClass
	public static void startServer() {
		// Port 0 lets the system pick a free port; useAsProxy then routes every plain-http host
		// named above to it.
		server = new StandInServer(0).start();
		server.useAsProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** What a task's listener got. */
	static class Outcome<T> implements TaskListener<T> {
		/**
		 * The tests read these fields right after run returns, so they count on run calling the
		 * listener before it returns.
		 */
		T result;
		Throwable error;

		public void onCompleted(T result) {
			this.result = result;
		}

		public void onError(Throwable e) {
			this.error = e;
		}
	}

	@Test
	public void applyEditsGivesAddDeleteAndUpdateResults() throws Exception {
		EditParameters edits = new EditParameters();
		edits.adds = new Graphic[] { new Graphic(new Point(-8800000, 4200000),
				Collections.<String, Object>singletonMap("POINT_TYPE", "Debris")) };
		edits.updates = new Graphic[] { new Graphic(null, Collections.<String, Object>singletonMap("OBJECTID", 2)) };
		edits.deleteIds = new int[] { 7, 99 };
		FeatureEditResult[][] results = new ApplyEditsTask(edits, FEATURES, null, null).execute();
		assertEquals(11, results[0][0].getObjectId());
		assertTrue(results[0][0].isSuccess());
		assertTrue(results[1][0].isSuccess());
		assertFalse(results[1][1].isSuccess());
		assertEquals("Feature 99 not found", results[1][1].getErrorDescription());
		assertTrue(results[2][0].isSuccess());
	}

	/**
	 * A new attachment gets the layer's highest attachment id plus one, so the test takes the id
	 * from the listener rather than fixing it. Feature 1 must start with one attachment for the
	 * counts 2 and then 1 to hold, and id 42 must be absent so that its delete fails.
	 */
	@Test
	public void attachmentsAreAddedListedAndDeleted() throws Exception {
		// Three bytes of content make the expected size 3, and the temp file's generated name
		// becomes the attachment name.
		File file = File.createTempFile("photo", ".jpg");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		Outcome<FeatureEditResult> added = new Outcome<FeatureEditResult>();
		new AddAttachmentTask(new AttachmentParameters(1, file, "image/jpeg"), FEATURES, null, added).run();
		AttachmentInfo[] infos = new AttachmentInfosTask(new AttachmentParameters(1), FEATURES, null).execute();
		assertEquals(2, infos.length);
		assertEquals(added.result.getObjectId(), infos[1].getId());
		assertEquals(file.getName(), infos[1].getName());
		assertEquals("image/jpeg", infos[1].getContentType());
		assertEquals(3, infos[1].getSize());
		Outcome<FeatureEditResult[]> deleted = new Outcome<FeatureEditResult[]>();
		new DeleteAttachmentsTask(new AttachmentParameters(1, new int[] { infos[1].getId(), 42 }), FEATURES, null, deleted).run();
		assertTrue(deleted.result[0].isSuccess());
		assertFalse(deleted.result[1].isSuccess());
		assertEquals(1, new AttachmentInfosTask(new AttachmentParameters(1), FEATURES, null).execute().length);
	}

	/**
	 * Both ways a task reports failure are checked: execute throws EsriServiceException, and run
	 * hands that exception to onError and leaves the result null.
	 */
	@Test
	public void answersThatAreNoJsonObjectAreServiceErrors() throws Exception {
		try {
			new ApplyEditsTask(new EditParameters(), EMPTY, null, null).execute();
			fail();
		} catch (EsriServiceException expected) {
		}
		Outcome<FeatureEditResult[]> deleted = new Outcome<FeatureEditResult[]>();
		new DeleteAttachmentsTask(new AttachmentParameters(1, new int[] { 1 }), EMPTY, null, deleted).run();
		assertTrue(deleted.error instanceof EsriServiceException);
		assertNull(deleted.result);
	}

	/**
	 * At level 5 a web mercator tile spans 256 × 156543.034 / 32 ≈ 1,252,344 map units. Column 8
	 * therefore starts at x ≈ −10,018,754, and row 12 at y ≈ 5,009,377 going down, and that square
	 * meets the envelope above.
	 */
	@Test
	public void mapImagesAndTilesComeAsPng() throws Exception {
		Envelope extent = new Envelope(-9446393.7, 4066103.6, -8370160.3, 4390487.1);
		ExportParameters export = new ExportParameters(extent, 300, 200);
		export.setSpatialReference(SpatialReference.create(102100));
		assertSize(300, 200, new ExportTask(export, SERVICE + "/MapServer", null).execute());
		assertSize(64, 32, new ExportImageTask(new ExportImageParameters(extent, 64, 32),
				"http://gis.example/ArcGIS/rest/services/Elevation/ImageServer", null).execute());
		// Level 5, column 8, row 12 is the tile that holds the service's extent: .../tile/5/12/8.
		assertSize(256, 256, new TileTask(new TileKey(5, 8, 12), SERVICE + "/MapServer", null).execute());
	}

	/**
	 * ImageIO.read gives null for bytes that no installed reader takes, so an answer that is not
	 * an image fails here with a NullPointerException, not an assertion message.
	 */
	private static void assertSize(int width, int height, byte[] png) throws Exception {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		assertEquals(width, image.getWidth());
		assertEquals(height, image.getHeight());
	}

	/**
	 * The expected values are the seed data's spatial reference of the map service, the name of
	 * the feature service's first layer, and the display field of layer 0.
	 */
	@Test
	public void metadataTasksReadTheServices() throws Exception {
		assertEquals(102100, new ServiceMetadataTask(SERVICE + "/MapServer", null).execute()
				.getSpatialReference().getID());
		assertEquals("Incidents", new FeatureServiceTask(SERVICE + "/FeatureServer", null).execute().getLayers().get(0));
		assertEquals("POINT_TYPE", new LayerInfoTask(SERVICE + "/MapServer/0", null).execute().getDisplayField());
	}

	@Test
	public void portalTasksReadThePortal() throws Exception {
		PortalContext context = new PortalContext(portal);
		assertEquals("NC Road Report Portal", new PortalInfoTask(context, PORTAL + "/portals/self", null).execute().getName());
		assertEquals("1.6", new VersionTask(context, PORTAL, null).execute().get(VersionTask.VERSION_KEY));
		String item = PORTAL + "/content/items/ncr0item0001";
		Outcome<PortalItem> found = new Outcome<PortalItem>();
		new PortalItemTask(context, item, null, found).run();
		assertEquals("Road Incidents Map", found.result.getTitle());
		Outcome<List<PortalItemComment>> comments = new Outcome<List<PortalItemComment>>();
		new PortalItemCommentsTask(context, item + "/comments", null, comments).run();
		assertEquals(2, comments.result.size());
		Outcome<JsonParser> parser = new Outcome<JsonParser>();
		new JsonParserTask(context, item, null, parser).run();
		assertEquals("ncr0item0001", com.esri.core.internal.util.JsonUtil.readObject(parser.result).get("id"));
		Outcome<byte[]> csv = new Outcome<byte[]>();
		new RawBytesTask(PORTAL + "/content/items/ncr0item0003/data", null, csv).run();
		assertTrue(new String(csv.result, "UTF-8").startsWith("OBJECTID"));
	}

	@Test
	public void portalSearchRelationsAndGroups() throws Exception {
		PortalQueryContext search = new PortalQueryContext(portal);
		search.setQueryParams(new PortalQueryParams("basemap"));
		Outcome<List<PortalItem>> items = new Outcome<List<PortalItem>>();
		new PortalItemsTask(search, PORTAL + "/search", null, items).run();
		assertEquals("ncr0item0004", items.result.get(0).getId());
		PortalQueryContext related = new PortalQueryContext(portal);
		related.setRelationshipType(PortalRelationshipType.Map2Service);
		related.setDirection(PortalRelationshipDirection.reverse);
		Outcome<List<PortalItem>> maps = new Outcome<List<PortalItem>>();
		new RelatedItemsTask(related, PORTAL + "/content/items/ncr0item0002/relatedItems", null, maps).run();
		assertEquals("ncr0item0001", maps.result.get(0).getId());
		Outcome<PortalGroupMembers> group = new Outcome<PortalGroupMembers>();
		new PortalGroupMembersTask(new PortalContext(portal), PORTAL + "/community/groups/ncr0group0001/users", null,
				group).run();
		assertEquals(Collections.singletonList("roadcrew"), group.result.getAdmins());
		assertEquals(3, group.result.getMembers().size());
	}

	@Test
	public void listenerGetsTheError() {
		Outcome<byte[]> missing = new Outcome<byte[]>();
		new RawBytesTask(PORTAL + "/content/items/nothing/data", null, missing).run();
		assertTrue(missing.error instanceof java.io.IOException);
	}

	/**
	 * Null graphics and negative ids are dropped, so three adds give a one-element array and
	 * deletes 3, -1, 7 give "3,7". A graphic with null attributes writes no attributes member, and
	 * the spatial reference set on the parameters appears inside the geometry.
	 */
	@Test
	public void editParametersSkipNullGraphicsAndNegativeIds() throws Exception {
		EditParameters edits = new EditParameters();
		edits.setSpatialReference(SpatialReference.create(102100));
		edits.adds = new Graphic[] { null, new Graphic(new Point(1, 2), null), null };
		edits.deleteIds = new int[] { 3, -1, 7 };
		Map<String, String> params = edits.generateRequestParams();
		assertEquals("[{\"geometry\":{\"x\":1.0,\"y\":2.0,\"spatialReference\":{\"wkid\":102100}}}]", params.get("adds"));
		assertEquals("3,7", params.get("deletes"));
	}

	/**
	 * Comparing keySet as an array fixes the order, so generateRequestParams must return a map
	 * that keeps insertion order. With culture fr, culture follows f, and relationshipType and
	 * direction come after q.
	 */
	@Test
	public void portalQueryLeavesOutAnEmptyCultureAndPutsTheRelationshipLast() {
		PortalQueryContext query = new PortalQueryContext(portal);
		query.setQueryParams(new PortalQueryParams("roads"));
		assertArrayEquals(new String[] { "f", "q" }, query.generateRequestParams().keySet().toArray());
		PortalQueryContext related = new PortalQueryContext(new Portal(PORTAL, "fr"));
		related.setRelationshipType(PortalRelationshipType.Service2Data);
		related.setDirection(PortalRelationshipDirection.forward);
		related.setQueryParams(new PortalQueryParams("roads"));
		assertArrayEquals(new String[] { "f", "culture", "q", "relationshipType", "direction" },
				related.generateRequestParams().keySet().toArray());
	}
}
