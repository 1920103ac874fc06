/*
 * Searches one product family by keywords and returns the matching products, parsed by
 * ProductsSerializer. The keywords form a path segment of the URL. The constructor picks one of
 * two URL forms: one with a comma-joined propertyIds query parameter when the set has members, and
 * one without it when the set is null or empty.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.StringUtility;
import android.common.UrlUtility;

import brand.standard.entities.ProductEntity;
import brand.standard.serializers.ProductsSerializer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Set;

public class SearchProductsInvokeItem extends HttpInvokeItem {

    public ArrayList<ProductEntity> getOutput() {
        return (ArrayList<ProductEntity>) this.getResultObject();
    }

    public SearchProductsInvokeItem(Guid productFamilyId, String keywords, int maxDetailLevel, Set<Guid> propertyIds) {
        String url;

        // Two ids A and B give propertyIds=A,B, joined in the set's iteration order; a null set
        // takes the else branch instead of failing.
        if (propertyIds != null && propertyIds.size() > 0) {
            String propertyIdsString = StringUtility.join(",", propertyIds);
            String fromat = "ProductFamilies/{0}/Search/{1}?maxDetailLevel={2}&propertyIds={3}";
            url = UrlUtility.format(fromat, productFamilyId, keywords, String.valueOf(maxDetailLevel), propertyIdsString);
        } else {
            String fromat = "ProductFamilies/{0}/Search/{1}?maxDetailLevel={2}";
            url = UrlUtility.format(fromat, productFamilyId, keywords, String.valueOf(maxDetailLevel));
        }
        this.setRelativeUrl(url);
    }


    @Override
    protected Object deserializeResult(String resultString) throws ParseException {
        ArrayList<ProductEntity> products = ProductsSerializer.deserializeProducts(resultString);
        return products;
    }

}
