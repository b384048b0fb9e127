package app.core;

/**
 * One-argument functions over regex matches chosen by kind: 10 reads group 1 as whole minutes,
 * 11 reads group 1 as kilometres ("3,5" reads as 3.5), 12 keeps values that are not null.
 */
public final class SequenceFunction implements Invoker {
    public final byte kind;

    public SequenceFunction(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 10:
                // Group 1 of the match is read as whole minutes.
                return IntegerParser.parseInt((String) ((MatchResultImpl) arg).groupValues().get(1));
            case 11:
                // The comma becomes a dot before parsing, so "3,5" reads as 3.5.
                return NumberParser.parseDoubleOrNull(StringUtils.replaceWith((String) ((MatchResultImpl) arg).groupValues().get(1), ",", ".", false));
            default:
                // Kinds other than 10 and 11 all land here and return a Boolean.
                return arg != null;
        }
    }
}
