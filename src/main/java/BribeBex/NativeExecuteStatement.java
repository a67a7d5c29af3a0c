/*
 * Parses NativeExecute followed by raw text: everything after the keyword is kept as the statement
 * string, and the input must end there or at a terminator token.
 */
package BribeBex;

public class NativeExecuteStatement extends SqlStatement {
   private String statement;

   public NativeExecuteStatement(SqlContext context) {
      super(context);
   }

   public NativeExecuteStatement(SqlTokenizer tokenizer, SqlContext context) throws Exception {
      super(context);
      tokenizer.expect("NativeExecute");
      TokenReader token = tokenizer.readRemainder();
      // The keyword with nothing after it is an error.
      if (token.isEnd()) {
         throw SqlMessages.error("Expected a native statement after 'NativeExecute', but statement ended prematurely.");
      } else {
         this.statement = token.text;
         TokenReader next = tokenizer.next();
         if (!tokenizer.isAtEnd() && !next.equals(TokenReader.TERMINATOR)) {
            throw SqlMessages.error("Unexpected token encountered: [{0}].", next.text);
         }
      }
   }

   public String getStatement() {
      return this.statement;
   }

   /**
    * Visitors see nothing of this statement.
    */
   @Override
   public void accept(SqlVisitor visitor) throws Exception {
   }

   @Override
   public Object clone() {
      // The copy starts with no context; copyFrom then brings over the base state and the
      // statement text.
      NativeExecuteStatement copy = new NativeExecuteStatement((SqlContext)null);
      copy.copyFrom(this);
      return copy;
   }

   @Override
   protected void copyFrom(SqlStatement other) {
      super.copyFrom(other);
      this.statement = ((NativeExecuteStatement)other).getStatement();
   }
}
