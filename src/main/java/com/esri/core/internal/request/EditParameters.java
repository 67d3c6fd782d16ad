/*
 * Holds the graphics to add and update and the ids to delete, and turns them into the form fields
 * of an applyEdits request. generateRequestParams always sets f=json. It adds the adds, deletes
 * and updates fields only when the matching array is non-null, and in that order, because a
 * LinkedHashMap keeps insertion order. Graphics are serialized one at a time with the stored
 * spatial reference, while delete ids become a comma-separated list.
 */
package com.esri.core.internal.request;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.map.Graphic;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EditParameters extends TaskParameters {

  private static final long serialVersionUID = 1L;

  /**
   * Package-private. It is handed to JsonUtil.graphicToJson for every add and update graphic, and
   * it is null until setSpatialReference is called.
   */
  SpatialReference spatialReference;
  public Graphic[] adds;
  public Graphic[] updates;
  public int[] deleteIds;

  private SpatialReference getSpatialReference() {
    return spatialReference;
  }

  public final void setSpatialReference(SpatialReference spatialReference) {
    this.spatialReference = spatialReference;
  }

  @Override
  public final boolean isEditRequest() {
    return true;
  }

  @Override
  public final Map<String, String> generateRequestParams() throws Exception {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("f", "json");
    if (adds != null) {
      String addsJson = graphicsToJson(adds);
      params.put("adds", addsJson);
    }
    if (deleteIds != null) {
      params.put("deletes", idsToJson(deleteIds));
    }
    if (updates != null) {
      String updatesJson = graphicsToJson(updates);
      params.put("updates", updatesJson);
    }
    return params;
  }

  /**
   * Builds a JSON array from the graphics' JSON strings. Null graphics, and graphics whose JSON
   * comes back null, are dropped. The first flag flips only after something is written, so no
   * comma leads or doubles up. For example, [null, g1, g2] gives [g1json,g2json], and an array of
   * only nulls gives [].
   */
  private String graphicsToJson(Graphic[] graphics) throws Exception {
    StringBuilder builder = new StringBuilder();

    builder.append('[');
    boolean first = true;
    for (Graphic graphic : graphics) {
      if (graphic == null) {
        continue;
      }
      if (first) {
        String gs = (com.esri.core.internal.util.JsonUtil.graphicToJson(graphic, spatialReference));
        if (gs != null) {
          builder.append(gs);
          first = false;
        }
        continue;
      }
      String gs = com.esri.core.internal.util.JsonUtil.graphicToJson(graphic, spatialReference);
      if (gs != null) {
        builder.append(',');
        builder.append(gs);
      }
    }
    builder.append(']');
    return builder.toString();
  }

  /**
   * Joins the non-negative ids with commas and adds no brackets. Negative ids are dropped, so {3,
   * -1, 7} gives "3,7", and an array holding only negatives yields no ids at all.
   */
  private static String idsToJson(int[] ids) throws Exception {
    StringBuilder builder = new StringBuilder();
    boolean first = true;
    for (int id : ids) {
      if (id < 0){
        continue;
      }
      if (first) {
        builder.append(id);
        first = false;
      } else {
        builder.append(',');
        builder.append(id);
      }
    }
    return builder.toString();
  }

}
