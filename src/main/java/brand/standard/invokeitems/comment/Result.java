/*
 * Holds a comment target and its comments; each field stays null when the response lacks it.
 */
package brand.standard.invokeitems.comment;

import brand.standard.entities.CommentEntity;
import brand.standard.entities.CommentTargetEntity;

import java.util.ArrayList;

public class Result
{
	public CommentTargetEntity commentTraget;
	public ArrayList<CommentEntity> comments;
}
