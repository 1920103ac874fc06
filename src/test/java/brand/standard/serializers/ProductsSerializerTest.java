/*
 * Checks ProductsSerializer. The filter collection is written with every list key present: each
 * property filter carries all its value arrays, and null lists become empty arrays. Products,
 * categories, relations and families are read from JSON, with their nested lists filled
 * recursively. Reading a product also indexes its properties by PropertyId in propertieMap, and
 * the tests look entries up through dashed and undashed id text.
 */
package brand.standard.serializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.common.DateTimeUtility;
import android.common.Guid;

import brand.standard.entities.ProductCategoryEntity;
import brand.standard.entities.ProductEntity;
import brand.standard.entities.ProductFamilyEntity;
import brand.standard.entities.ProductFilterCollection;
import brand.standard.entities.ProductPropertyFilter;
import brand.standard.entities.ProductRelationEntity;
import brand.standard.entities.ProductRelationFilter;
import brand.standard.entities.ProductRelationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ProductsSerializerTest {
	private static final String TITLE = "1415cca88f79405fac35ee74bacc30de";
	private static final String LOGO = "bbe019e515d84186a5dded4300c1cbb8";

	@Test
	public void filterCollectionWritesEveryListAndEmptyArraysForNulls() throws Exception {
		ProductPropertyFilter property = new ProductPropertyFilter();
		property.propertyId = Guid.parse(TITLE);
		property.int64Values = new long[] { 5 };
		// An empty string is kept as an array element, not dropped.
		property.stringValues = new String[] { "" };
		ProductRelationFilter relation = new ProductRelationFilter();
		relation.relationId = Guid.parse(LOGO);
		relation.targetProductIds = new Guid[] { Guid.parse(TITLE) };
		ProductFilterCollection collection = new ProductFilterCollection();
		collection.propertyFilters = new ArrayList<ProductPropertyFilter>();
		collection.propertyFilters.add(property);
		collection.relationFilters = new ArrayList<ProductRelationFilter>();
		collection.relationFilters.add(relation);

		// GuidValues was never set, yet it still comes out below as an empty array.
		JSONObject json = new JSONObject(ProductsSerializer.serializeProductFilterCollection(collection));

		JSONObject p = json.getJSONArray("PropertyFilters").getJSONObject(0);
		assertEquals(Guid.parse(TITLE), Guid.parse(p.getString("PropertyId")));
		assertEquals(5, p.getJSONArray("Int64Values").getLong(0));
		assertEquals("", p.getJSONArray("StringValues").getString(0));
		assertEquals(0, p.getJSONArray("GuidValues").length());
		JSONObject r = json.getJSONArray("RelationFilters").getJSONObject(0);
		assertEquals(Guid.parse(LOGO), Guid.parse(r.getString("RelationId")));
		assertEquals(Guid.parse(TITLE), Guid.parse(r.getJSONArray("TargetProductIds").getString(0)));

		// Nulling a whole list still writes its key, as an empty array.
		collection.relationFilters = null;
		json = new JSONObject(ProductsSerializer.serializeProductFilterCollection(collection));
		assertEquals(0, json.getJSONArray("RelationFilters").length());
	}

	@Test
	public void productsFillPropertiesRelationsAndPropertieMap() throws Exception {
		// The first PropertyId is TITLE written with dashes, and the lookup by Guid.parse(TITLE)
		// below still finds it, so map keys compare by value rather than by text; the trailing
		// empty object tests the defaults.
		String body = "[{\"Id\":\"" + LOGO + "\",\"Score0\":12,\"PublishedDate\":\"2013-03-01 08:30:00\","
				+ "\"Properties\":[{\"PropertyId\":\"1415cca8-8f79-405f-ac35-ee74bacc30de\",\"StringValue\":\"Film\"},"
				+ "{\"PropertyId\":\"" + LOGO + "\",\"Int64Value\":7}],"
				+ "\"Relations\":[{\"RelationId\":\"" + TITLE + "\",\"Position\":3}]},{}]";

		List<ProductEntity> products = ProductsSerializer.deserializeProducts(body);

		ProductEntity product = products.get(0);
		assertEquals(Guid.parse(LOGO), product.id);
		assertEquals(12, product.score0);
		assertEquals(DateTimeUtility.covertStringToDate("2013-03-01 08:30:00"), product.publishedDate);
		assertEquals(2, product.properties.size());
		assertEquals("Film", product.propertieMap.get(Guid.parse(TITLE)).stringValue);
		assertEquals(7, product.propertieMap.get(Guid.parse(LOGO)).int64Value);
		assertEquals(3, product.relations.get(0).position);
		// An object with no Properties still gets an empty map rather than null, and no published
		// date.
		assertEquals(0, products.get(1).propertieMap.size());
		assertNull(products.get(1).publishedDate);
	}

	@Test
	public void categoryTreeRecursesIntoSubCategoriesAndProducts() throws Exception {
		// Three levels: root, one group and one leaf with no SubCategories key; the group also
		// holds a product with a single property.
		JSONObject json = new JSONObject("{\"Name\":\"root\",\"SubCategories\":[{\"Name\":\"group\","
				+ "\"SubCategories\":[{\"Name\":\"bottler\"}],\"Products\":[{\"Properties\":[{\"PropertyId\":\"" + TITLE + "\"}]}]}]}");

		ProductCategoryEntity root = ProductsSerializer.deserializeProductCategory(json);

		ProductCategoryEntity group = root.subCategories.get(0);
		assertEquals("group", group.name);
		assertEquals("bottler", group.subCategories.get(0).name);
		// A missing SubCategories key yields an empty list, which is where the recursion stops.
		assertEquals(0, group.subCategories.get(0).subCategories.size());
		// Products inside a category go through the same product reader, so their propertieMap is
		// filled too.
		assertEquals(1, group.products.get(0).propertieMap.size());
	}

	@Test
	public void relationTypesAndFamilies() throws Exception {
		List<ProductRelationEntity> relations = ProductsSerializer.deserializeProductRelations(
				new JSONArray("[{\"Type\":10},{\"Type\":20},{\"Type\":3}]"));
		assertSame(ProductRelationType.Single, relations.get(0).type);
		assertSame(ProductRelationType.Multiple, relations.get(1).type);
		assertNull(relations.get(2).type);

		List<ProductFamilyEntity> families = ProductsSerializer.deserializeProductFamilies(new JSONArray(
				"[{\"Position\":2,\"ProductProperties\":[{\"Type\":100,\"IsOptional\":true}],\"ProductRelations\":[{\"Type\":20}]},{}]"));
		assertEquals(2, families.get(0).position);
		// Property types in a family stay plain numbers, while relation types become enums.
		assertEquals(100, families.get(0).ProductProperties.get(0).type);
		assertSame(ProductRelationType.Multiple, families.get(0).ProductRelations.get(0).type);
		assertNull(families.get(1).ProductProperties);
	}
}
