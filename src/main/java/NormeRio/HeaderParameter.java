/*
 * Splits a header parameter string such as `form-data; name="a;b"; x=1` into HeaderParameter
 * name/value pairs. Names are matched case-insensitively. Extended names ending in '*' may carry a
 * charset'language'value prefix and are percent-decoded. A name*0 parameter absorbs the following
 * name*1, name*2 chunks into one value. parseParams first tokenizes, then merges the chunks, then
 * decodes, in that order.
 */
package NormeRio;

import java.util.Vector;

class HeaderParameter
{

    private String name;
    private String value;
    private String charset;
    private String language;
    private boolean encoded;
    private static final int STATE_NAME = 0;
    private static final int STATE_VALUE = 1;

    // Strips optional whitespace and/or double-quotes from a substring of a char array.
    private static String trimAndUnquote(char data[], int start, int end, boolean trimWs, boolean stripQuotes)
    {
        // Whitespace is trimmed before quotes are stripped. Each quote is removed on its own, so `
        // "abc"  ` gives abc and an unbalanced `"abc` still loses its leading quote.
        if(trimWs)
        {
            for(; start < data.length && Character.isWhitespace(data[start]); start++);
            for(; end > start && Character.isWhitespace(data[end - 1]); end--);
        }
        if(stripQuotes)
        {
            if(start < end && data[start] == '"')
                start++;
            if(start < end && data[end - 1] == '"')
                end--;
        }
        return new String(data, start, end - start);
    }

    public static Vector parse(String data)
        throws HeaderParseException
    {
        // The name state in parseParams reacts only to a literal ';', so sep only decides where a
        // value ends.
        return parseParams(data, ';');
    }

    private static String percentDecode(String value, String charsetName, String langTag)
    {
        byte bytes[] = TextUtil.toBytes(value);
        ByteStringBuilder decoded = new ByteStringBuilder();
        decoded.setCharset(charsetName);
        int i = 0;
        while(i < bytes.length) 
        {
            byte b = bytes[i++];
            // 37 is '%'. The next two bytes are read as one hex byte and skipped, so %20 appends
            // 0x20. The builder turns the collected bytes into text using charsetName.
            if(b == 37) 
            {
                b = HexUtil.parseByte(bytes, i);
                i += 2;
            }
            decoded.append((int) b);
        }
        return decoded.build();
    }

    public static Vector parseParams(String data, char sep) throws HeaderParseException
{
    Vector tokens = new Vector();
    boolean inValue = false;
    int i = 0, start = 0;
    boolean insideQuotes = false;
    String currentName = "";
    char ca[] = new char[0];
    // Null or empty input leaves ca empty, and the result is then an empty Vector.
    if(data != null && data.length() > 0)
        ca = data.toCharArray();
    for(i = 0; i < ca.length; i++)
    {
        char ch = ca[i];
        switch(inValue ? 1 : 0)
        {
        case 0: // STATE_NAME
            // A ';' seen before any '=' discards the text so far, so a bare token such as
            // form-data is dropped.
            if(ch == ';')
                start = i + 1;
            else
            if(ch == '=')
            {
                currentName = trimAndUnquote(ca, start, i, true, false);
                start = i + 1;
                inValue = true;
            }
            break;

        case 1: // STATE_VALUE
            // Quotes toggle insideQuotes, so a separator inside name="a;b" stays part of the
            // value.
            if(ch == '"')
                insideQuotes = !insideQuotes;
            else
            if(ch == sep && !insideQuotes)
            {
                String val = trimAndUnquote(ca, start, i, true, true);
                HeaderParameter newParam = new HeaderParameter(currentName, val);
                tokens.addElement(newParam);
                start = i + 1;
                inValue = false;
            }
            break;
        }
    }

    // Flush final token
    if(inValue)
    {
        // Here i equals ca.length, so the last value runs to the end of the input even without a
        // trailing separator.
        String val = trimAndUnquote(ca, start, i, true, true);
        HeaderParameter newParam = new HeaderParameter(currentName, val);
        tokens.addElement(newParam);
    }

    // Pass 1: merge continuation parameters (name*0, name*1, ...)
    String contName = "";
    HeaderParameter pendingContParam = null;
    for(int j = 0; j < tokens.size(); j++)
    {
        HeaderParameter p = (HeaderParameter)tokens.elementAt(j);
        String pName = p.getName();
        String pVal = p.getValue();
        // Example: title*0*=us-ascii'en'This%20is; title*1*=%20fun. The first token becomes title,
        // with contName title* and charset us-ascii. The second token starts with title*, so its
        // %20fun is appended and the token removed. Decoding then gives This is fun.
        int contIdx = pName.indexOf("*0");
        if(contIdx > 0)
        {
            contName = pName.substring(0, contIdx + 1);
            pendingContParam = p;
            p.setName(pName.substring(0, contIdx));
        }
        if(pName.endsWith("*"))
        {
            if(contIdx < 0)
                p.setName(pName.substring(0, pName.length() - 1));
            int firstQuote = pVal.indexOf('\'', 0);
            int secondQuote = pVal.indexOf('\'', firstQuote + 1);
            // The charset and language are split off only when a non-empty charset comes before
            // the first quote. Otherwise the value is kept whole, but it is still marked encoded.
            if(firstQuote > 0 && secondQuote > firstQuote)
            {
                String cs = pVal.substring(0, firstQuote);
                String lang = pVal.substring(firstQuote + 1, secondQuote);
                pVal = pVal.substring(secondQuote + 1);
                p.charset = cs;
                p.language = lang;
            }
            p.encoded = true;
            p.setValue(pVal);
        }
        // Merge continuation chunks (name*1, name*2, ...)
        if(pendingContParam != null && contIdx < 0)
        {
            if(pName.startsWith(contName))
            {
                pendingContParam.setValue(pendingContParam.getValue() + pVal);
                tokens.removeElementAt(j);
            } else
            {
                pendingContParam = null;
                contName = "";
            }
            // j-- either revisits the element that slid into slot j after the removal, or
            // processes the non-matching element again with no pending parameter.
            j--;
        }
    }

    // Percent-decode the extended (name*) values
    for(int k = 0; k < tokens.size(); k++)
    {
        HeaderParameter p = (HeaderParameter)tokens.elementAt(k);
        if(p.encoded)
            p.decodeValue();
    }
    return tokens;
}

    public static boolean containsName(Vector params, String name)
    {
        for(int i = 0; i < params.size(); i++)
        {
            HeaderParameter p = (HeaderParameter)params.elementAt(i);
            if(p.matchesName(name))
                return true;
        }

        return false;
    }

    public static String getValueByName(Vector params, String name)
    {
        for(int i = 0; i < params.size(); i++)
        {
            HeaderParameter p = (HeaderParameter)params.elementAt(i);
            if(p.matchesName(name))
                return p.getValue();
        }

        // The lookup takes the first case-insensitive match and returns an empty string, not null,
        // when nothing matches.
        return "";
    }

    public HeaderParameter(String name, String value)
    {
        this.name = "";
        this.value = "";
        encoded = false;
        this.name = name;
        this.value = value;
    }

    public void setName(String value)
    {
        name = value;
    }

    public String getName()
    {
        return name;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public boolean matchesName(String name)
    {
        // The argument is the receiver here, so a null argument throws NullPointerException, while
        // a null stored name only fails to match.
        return name.equalsIgnoreCase(this.name);
    }

    @Override
    public String toString()
    {
        return name + "=\"" + value + "\"";
    }

    // Percent-decodes the value using the charset given in the extended parameter.
    private void decodeValue()
    {
        if(!encoded)
            return;
        value = percentDecode(value, charset, language);
    }

}
