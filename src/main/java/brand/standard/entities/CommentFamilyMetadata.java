/*
 * Comment family settings: a number of comment generations and a list of state types per
 * generation, with a step that fills in defaults.
 */
package brand.standard.entities;

import java.util.ArrayList;
import java.util.List;

public class CommentFamilyMetadata {

	public class CommentStateType {
		public int id;
		public String name;
	}

	// 几代替评论
	public int generationCount;

	public List<List<CommentStateType>> generationStates;
	
	/**
	 * Brings the object into shape: a count of 0 becomes 2, a null list becomes empty, and a short
	 * list is padded up to the count by repeating its last entry, or one new empty list if it had
	 * none; longer lists stay as they are. Example: count 3 with states [A] ends as [A, A, A], all
	 * three the same list object, so editing one edits all.
	 */
	public void CheckAndFixValidation() {
		if (this.generationCount == 0) {
			this.generationCount = 2;
		}

		if (this.generationStates == null) {
			this.generationStates = new ArrayList<List<CommentStateType>>();
		}

		if (this.generationStates.size() < this.generationCount) {
			List<CommentStateType> lastState;

			if (this.generationStates.size() == 0) {
				lastState = new ArrayList<CommentFamilyMetadata.CommentStateType>();
			} else {
				lastState = this.generationStates.get(this.generationStates
						.size() - 1);
			}

			while (this.generationStates.size() < this.generationCount) {
				this.generationStates.add(lastState);
			}
		}
	}

}
