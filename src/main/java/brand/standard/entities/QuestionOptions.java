/*
 * Pairs an answer option number with the count of people who chose it.
 */
package brand.standard.entities;

public class QuestionOptions {

    /**
     * 答案序号
     */
    public long Option;

    /**
     * 选择人数
     */
    public int Count;

    public QuestionOptions() {

    }

    public QuestionOptions(int option, int count) {
        // Negative arguments are ignored and the field keeps its default of 0, so new
        // QuestionOptions(-1, 5) gives Option 0 and Count 5.
        if (option >= 0) {
            this.Option = option;
        }
        if (count >= 0) {
            this.Count = count;
        }
    }
}
