/*
 * Builds a POST request for the product categories of one product family, down to a given category
 * level, and sends the chosen product ids as a JSON body. The reply is kept as raw text:
 * deserializeResult returns the string unchanged, and getOutput casts the stored result back to
 * String.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;
import android.common.UrlUtility;

import java.util.Set;

public class GetProductsCategoriesInvokeItem extends HttpInvokeItem {

    public String getOutput() {
        return (String) getResultObject();
    }

    public GetProductsCategoriesInvokeItem(Guid productFamilyId, int maxCategoryLevel, Set<Guid> productIds) {
        String format = "ProductFamilies/{0}/ProductsCategories?maxCategoryLevel={1}";
        String url = UrlUtility.format(format, productFamilyId, String.valueOf(maxCategoryLevel));
        this.setRelativeUrl(url);
        this.setMethod("POST");
        this.setRequestBody(requestBody(productIds));
    }

    /**
     * Writes {"ProductIds":[...]} with one array entry per id, in the set's iteration order; an
     * empty set gives an empty array, and a null set throws NullPointerException in the loop.
     */
    private String requestBody(Set<Guid> productIds){
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("ProductIds").beginArray();
        for(Guid productId : productIds){
            writer.value(productId);
        }
        writer.endArray();
        writer.endObject();
        return writer.close();
    }

    @Override
    protected Object deserializeResult(String resultString) throws Exception {
        return resultString;
    }

}
