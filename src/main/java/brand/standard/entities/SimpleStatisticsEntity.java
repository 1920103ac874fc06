/*
 * Public-field record for one brand's statistics row on a date, keyed by an object type and three
 * object Guid fields, with two counters.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;

public class SimpleStatisticsEntity {

	public Guid brandId;

	public Date date;

	public long objectType;

	public Guid objectId1;

	public Guid objectId2;

	public Guid objectId3;

	public long count1;

	public long count2;
}
