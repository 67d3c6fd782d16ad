/*
 * Shared JSON helpers over Jackson's streaming API. The readers expect a parser on or just before
 * an object's START_OBJECT and leave it on the matching END_OBJECT, so callers looping over fields
 * or array elements can call nextToken and carry on. The writers build strings for geometries and
 * graphics in the shape the services take as request params.
 */
package com.esri.core.internal.util;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;

import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Reads and writes the JSON of the services.
 */
public final class JsonUtil {

	private static final JsonFactory FACTORY = new JsonFactory();

	private JsonUtil() {
	}

	/**
	 * Moves a new parser to its first token, and says whether the current token opens an object.
	 */
	public static boolean startsWithObject(JsonParser parser) throws IOException {
		// A freshly created parser has no current token yet. A parser already advanced, e.g.
		// inside an array loop, is left where it is, so both kinds of caller work.
		if (parser.getCurrentToken() == null) {
			parser.nextToken();
		}
		return parser.getCurrentToken() == JsonToken.START_OBJECT;
	}

	/**
	 * Reads the object that starts here into a map of its plain values; nested values are skipped.
	 */
	public static Map<String, Object> readObject(JsonParser parser) throws IOException {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		// A value that isn't an object gives an empty map and is left unconsumed.
		if (!startsWithObject(parser)) {
			return values;
		}
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String key = parser.getCurrentName();
			JsonToken token = parser.nextToken();
			// e.g. {"id":3,"name":"a","ok":true,"sr":{...}} gives id=3 as an Integer, name=a and
			// ok=true, with no sr entry, because nested objects and arrays are skipped whole.
			if (token == JsonToken.VALUE_NULL) {
				values.put(key, null);
			} else if (token == JsonToken.VALUE_STRING) {
				values.put(key, parser.getText());
			} else if (token.isNumeric()) {
				values.put(key, parser.getNumberValue());
			} else if (token.isScalarValue()) {
				values.put(key, parser.getBooleanValue());
			} else {
				parser.skipChildren();
			}
		}
		return values;
	}

	/**
	 * Writes {"geometry":{...},"attributes":{...}}, or gives null when the graphic has neither.
	 */
	public static String graphicToJson(Graphic graphic, SpatialReference spatialReference) throws IOException {
		if (graphic.getGeometry() == null && graphic.getAttributes() == null) {
			return null;
		}
		StringWriter out = new StringWriter();
		JsonGenerator generator = FACTORY.createJsonGenerator(out);
		generator.writeStartObject();
		if (graphic.getGeometry() != null) {
			generator.writeFieldName("geometry");
			writeGeometry(generator, graphic.getGeometry(), spatialReference);
		}
		if (graphic.getAttributes() != null) {
			generator.writeObjectFieldStart("attributes");
			for (Map.Entry<String, Object> attribute : graphic.getAttributes().entrySet()) {
				generator.writeObjectField(attribute.getKey(), attribute.getValue());
			}
			generator.writeEndObject();
		}
		generator.writeEndObject();
		// Closing the generator flushes its buffered output into the StringWriter; reading out
		// before this would give an incomplete string.
		generator.close();
		return out.toString();
	}

	/**
	 * Writes a point as x and y, an envelope as its bounds, with the spatial reference when given.
	 */
	public static String geometryToJson(Geometry geometry, SpatialReference spatialReference) throws IOException {
		StringWriter out = new StringWriter();
		JsonGenerator generator = FACTORY.createJsonGenerator(out);
		writeGeometry(generator, geometry, spatialReference);
		generator.close();
		return out.toString();
	}

	private static void writeGeometry(JsonGenerator generator, Geometry geometry, SpatialReference spatialReference)
			throws IOException {
		generator.writeStartObject();
		// Only points and envelopes write coordinates; any other geometry yields just {} or only
		// its spatialReference.
		if (geometry instanceof Point) {
			generator.writeNumberField("x", ((Point) geometry).getX());
			generator.writeNumberField("y", ((Point) geometry).getY());
		} else if (geometry instanceof Envelope) {
			Envelope envelope = (Envelope) geometry;
			generator.writeNumberField("xmin", envelope.getXMin());
			generator.writeNumberField("ymin", envelope.getYMin());
			generator.writeNumberField("xmax", envelope.getXMax());
			generator.writeNumberField("ymax", envelope.getYMax());
		}
		// e.g. a point (1,2) with a spatial reference of id 3 gives
		// {"x":1.0,"y":2.0,"spatialReference":{"wkid":3}}.
		if (spatialReference != null) {
			generator.writeObjectFieldStart("spatialReference");
			generator.writeNumberField("wkid", spatialReference.getID());
			generator.writeEndObject();
		}
		generator.writeEndObject();
	}
}
