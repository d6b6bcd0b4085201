/*
 * Reads the UTF-8 text resource "/resource.txt" when constructed and fills static string tables
 * from its numbered sections, next to two constant int tables set up at class load. The static
 * initializer sizes every table first, and those sizes decide how many fields the parser takes
 * from each section. Sections 1 to 6 fill two-dimensional tables seven fields per row, and
 * sections 7 to 9 fill one-dimensional name lists. Any exception, from a missing resource to text
 * that runs past its end, stops parsing and is dropped by the constructor, so the tables keep
 * whatever was filled before it.
 */
import java.io.InputStream;

public final class StringTableLoader {

    /**
     * Sections fill these tables as follows: 1 placeTable, 2 bloodTypeTable, 3 hobbyTable, 4
     * featureTable, 5 clothingColorTable, 6 evidenceTable, 7 clientNames, 8 lostItemNames and 9
     * personNames; flags and mapPositions are not read from the file.
     */
    public static final String[][] evidenceTable;
    public static final String[] clientNames;
    public static final String[] personNames;
    public static final int[] flags;
    public static final String[][] bloodTypeTable;
    public static final String[][] featureTable;
    public static final String[][] clothingColorTable;
    public static final String[] lostItemNames;
    public static final String[][] hobbyTable;
    public static final String[][] placeTable;
    public static final int[][] mapPositions;

    /**
     * Each new instance parses the file again and overwrites the same static tables.
     */
    public StringTableLoader() {
        try {
            loadResource("/resource.txt");
        } catch(Exception exception1) {
            return;
        }
    }

    // 解析资源文件：'#n' 开始第 n 段，'$' 分隔字段，'%' 结束一行，'&' 结束文件
    private final void loadResource(String s)
        throws Exception
    {
        StringBuffer stringbuffer;
        int i;
        Object obj = null;
        // The resource is read one byte at a time, and read returns 0 to 255, so each char
        // appended holds exactly one byte.
        stringbuffer = new StringBuffer();
        InputStream inputstream;
        // A missing resource becomes this exception, which the constructor drops, leaving every
        // table entry null.
        if((inputstream = getClass().getResourceAsStream(s)) == null)
            throw new Exception("File not exists");
        while((i = inputstream.read()) > -1)
            stringbuffer.append((char)i);
        if(inputstream != null)
            inputstream.close();
        // The raw bytes are turned back one char to one byte with ISO-8859-1, whatever the platform
        // default, and only then decoded as UTF-8. This is the step that makes multi-byte
        // characters into single chars.
        String s1 = new String(stringbuffer.toString().getBytes("ISO-8859-1"), "UTF-8");
        StringBuffer stringbuffer1 = new StringBuffer();
        // j is the one cursor shared by the section scan and every section parser. Each parser
        // leaves j just before the '#' or '&' that ends its section, so the j++ at the bottom of
        // the loop lands on it. Outside a section, any char other than '#' or '&' is skipped, and
        // so is a '#' followed by anything other than 1 to 9.
        int j = 0;
        do
        {
            // Running out of text without a '&' also ends parsing normally.
            if(j >= s1.length())
                break;
            if(s1.charAt(j) != '#')
            {
                if(s1.charAt(j) == '&')
                    break;
            } else
            if(s1.charAt(j + 1) == '1')
            {
                // j += 3 skips '#', the digit and one more char, and the scan to the first '$'
                // then drops whatever label comes before it.
                j += 3;
                while(s1.charAt(j) != '$') 
                    j++;
                j++;
                // Section 1 fills placeTable in row-major order, 40 rows of 7 = 280 fields. A row
                // ends after its 7th field, not at a line end. Example: a line x$a$b$c$d$e$f$g%
                // fills one whole row with a to g, and x is dropped as the label.
                int l = 0;
                do
                {
                    if(l >= placeTable.length)
                        break;
                    int i1 = 0;
                    do
                    {
                        if(i1 >= placeTable[l].length)
                            break;
                        // A field runs up to the next '$' or '%', so neither char can appear
                        // inside a field.
                        while(s1.charAt(j) != '$' && s1.charAt(j) != '%') 
                            stringbuffer1.append(s1.charAt(j++));
                        placeTable[l][i1] = stringbuffer1.toString();
                        stringbuffer1.delete(0, stringbuffer1.length());
                        if(s1.charAt(j) == '$')
                            j++;
                        else
                        if(s1.charAt(j) == '%')
                        {
                            // '%' ends a line, and j += 2 moves past '%' and one more char. With a
                            // CR LF line break this leaves j on the LF and j + 1 on the next
                            // line's first char. Example: with '%' at p in ...g%, CR, LF, #2, j
                            // becomes p + 2 and j + 1 points at '#'.
                            j += 2;
                            // A following '#' or '&' ends only the column loop; the row loop stops
                            // because the last row is then complete, so a section must end exactly
                            // on its last row's last field.
                            if(s1.charAt(j + 1) == '#' || s1.charAt(j + 1) == '&')
                                break;
                            // Otherwise the next line's label, up to its first '$', is skipped and
                            // filling goes on with the next column, so one row's seven fields may
                            // span several lines.
                            while(s1.charAt(j) != '$') 
                                j++;
                            j++;
                        }
                        i1++;
                    } while(true);
                    l++;
                } while(true);
            } else
            if(s1.charAt(j + 1) == '2')
            {
                // Section 2 fills bloodTypeTable, 4 rows of 7 = 28 fields, by the same rules as
                // section 1.
                j += 3;
                while(s1.charAt(j) != '$') 
                    j++;
                j++;
                int j1 = 0;
                do
                {
                    if(j1 >= bloodTypeTable.length)
                        break;
                    int k1 = 0;
                    do
                    {
                        if(k1 >= bloodTypeTable[j1].length)
                            break;
                        while(s1.charAt(j) != '$' && s1.charAt(j) != '%') 
                            stringbuffer1.append(s1.charAt(j++));
                        bloodTypeTable[j1][k1] = stringbuffer1.toString();
                        stringbuffer1.delete(0, stringbuffer1.length());
                        if(s1.charAt(j) == '$')
                            j++;
                        else
                        if(s1.charAt(j) == '%')
                        {
                            j += 2;
                            if(s1.charAt(j + 1) == '#' || s1.charAt(j + 1) == '&')
                                break;
                            while(s1.charAt(j) != '$') 
                                j++;
                            j++;
                        }
                        k1++;
                    } while(true);
                    j1++;
                } while(true);
            } else
            if(s1.charAt(j + 1) == '3')
            {
                // Section 3 fills hobbyTable, 14 rows of 7 = 98 fields, by the same rules.
                j += 3;
                while(s1.charAt(j) != '$') 
                    j++;
                j++;
                int k = 0;
                do
                {
                    if(k >= hobbyTable.length)
                        break;
                    int j2 = 0;
                    do
                    {
                        if(j2 >= hobbyTable[k].length)
                            break;
                        while(s1.charAt(j) != '$' && s1.charAt(j) != '%') 
                            stringbuffer1.append(s1.charAt(j++));
                        hobbyTable[k][j2] = stringbuffer1.toString();
                        stringbuffer1.delete(0, stringbuffer1.length());
                        if(s1.charAt(j) == '$')
                            j++;
                        else
                        if(s1.charAt(j) == '%')
                        {
                            j += 2;
                            if(s1.charAt(j + 1) == '#' || s1.charAt(j + 1) == '&')
                                break;
                            while(s1.charAt(j) != '$') 
                                j++;
                            j++;
                        }
                        j2++;
                    } while(true);
                    k++;
                } while(true);
            } else
            if(s1.charAt(j + 1) == '4')
            {
                // Section 4 fills featureTable, 4 rows of 7 = 28 fields.
                j += 3;
                while(s1.charAt(j) != '$') 
                    j++;
                j++;
                int i2 = 0;
                do
                {
                    if(i2 >= featureTable.length)
                        break;
                    int l2 = 0;
                    do
                    {
                        if(l2 >= featureTable[i2].length)
                            break;
                        while(s1.charAt(j) != '$' && s1.charAt(j) != '%') 
                            stringbuffer1.append(s1.charAt(j++));
                        featureTable[i2][l2] = stringbuffer1.toString();
                        stringbuffer1.delete(0, stringbuffer1.length());
                        if(s1.charAt(j) == '$')
                            j++;
                        else
                        if(s1.charAt(j) == '%')
                        {
                            j += 2;
                            if(s1.charAt(j + 1) == '#' || s1.charAt(j + 1) == '&')
                                break;
                            while(s1.charAt(j) != '$') 
                                j++;
                            j++;
                        }
                        l2++;
                    } while(true);
                    i2++;
                } while(true);
            } else
            if(s1.charAt(j + 1) == '5')
            {
                // Section 5 fills clothingColorTable, 6 rows of 7 = 42 fields.
                j += 3;
                while(s1.charAt(j) != '$') 
                    j++;
                j++;
                int j3 = 0;
                do
                {
                    if(j3 >= clothingColorTable.length)
                        break;
                    int i3 = 0;
                    do
                    {
                        if(i3 >= clothingColorTable[j3].length)
                            break;
                        while(s1.charAt(j) != '$' && s1.charAt(j) != '%') 
                            stringbuffer1.append(s1.charAt(j++));
                        clothingColorTable[j3][i3] = stringbuffer1.toString();
                        stringbuffer1.delete(0, stringbuffer1.length());
                        if(s1.charAt(j) == '$')
                            j++;
                        else
                        if(s1.charAt(j) == '%')
                        {
                            j += 2;
                            if(s1.charAt(j + 1) == '#' || s1.charAt(j + 1) == '&')
                                break;
                            while(s1.charAt(j) != '$') 
                                j++;
                            j++;
                        }
                        i3++;
                    } while(true);
                    j3++;
                } while(true);
            } else
            if(s1.charAt(j + 1) == '6')
            {
                // Section 6 fills evidenceTable, 8 rows of 7 = 56 fields.
                j += 3;
                while(s1.charAt(j) != '$') 
                    j++;
                j++;
                int k3 = 0;
                do
                {
                    if(k3 >= evidenceTable.length)
                        break;
                    int j4 = 0;
                    do
                    {
                        if(j4 >= evidenceTable[k3].length)
                            break;
                        while(s1.charAt(j) != '$' && s1.charAt(j) != '%') 
                            stringbuffer1.append(s1.charAt(j++));
                        evidenceTable[k3][j4] = stringbuffer1.toString();
                        stringbuffer1.delete(0, stringbuffer1.length());
                        if(s1.charAt(j) == '$')
                            j++;
                        else
                        if(s1.charAt(j) == '%')
                        {
                            j += 2;
                            if(s1.charAt(j + 1) == '#' || s1.charAt(j + 1) == '&')
                                break;
                            while(s1.charAt(j) != '$') 
                                j++;
                            j++;
                        }
                        j4++;
                    } while(true);
                    k3++;
                } while(true);
            } else
            if(s1.charAt(j + 1) == '7')
            {
                // Section 7 fills clientNames with one field per entry. Unlike the tables, a '#'
                // or '&' after a line end leaves the single loop at once, so a shorter list leaves
                // the remaining entries null. A longer list stops at 40 entries, and the main scan
                // then skips the rest up to the next '#' or '&'.
                j += 3;
                while(s1.charAt(j) != '$') 
                    j++;
                j++;
                int l3 = 0;
                do
                {
                    if(l3 >= clientNames.length)
                        break;
                    do
                    {
                        if(s1.charAt(j) == '$' || s1.charAt(j) == '%')
                            break;
                        stringbuffer1.append(s1.charAt(j++));
                    } while(true);
                    clientNames[l3] = stringbuffer1.toString();
                    stringbuffer1.delete(0, stringbuffer1.length());
                    if(s1.charAt(j) == '$')
                        j++;
                    else
                    if(s1.charAt(j) == '%')
                    {
                        j += 2;
                        // Tested on the char after the two-char line break, as in the table
                        // sections.
                        if(s1.charAt(j + 1) == '#' || s1.charAt(j + 1) == '&')
                            break;
                        while(s1.charAt(j) != '$') 
                            j++;
                        j++;
                    }
                    l3++;
                } while(true);
            } else
            if(s1.charAt(j + 1) == '8')
            {
                // Section 8 fills lostItemNames, up to 40 entries, by the same rules as section 7.
                j += 3;
                while(s1.charAt(j) != '$') 
                    j++;
                j++;
                int k4 = 0;
                do
                {
                    if(k4 >= lostItemNames.length)
                        break;
                    do
                    {
                        if(s1.charAt(j) == '$' || s1.charAt(j) == '%')
                            break;
                        stringbuffer1.append(s1.charAt(j++));
                    } while(true);
                    lostItemNames[k4] = stringbuffer1.toString();
                    stringbuffer1.delete(0, stringbuffer1.length());
                    if(s1.charAt(j) == '$')
                        j++;
                    else
                    if(s1.charAt(j) == '%')
                    {
                        j += 2;
                        if(s1.charAt(j + 1) == '#' || s1.charAt(j + 1) == '&')
                            break;
                        while(s1.charAt(j) != '$') 
                            j++;
                        j++;
                    }
                    k4++;
                } while(true);
            } else
            if(s1.charAt(j + 1) == '9')
            {
                // Section 9 fills personNames, up to 56 entries, by the same rules as section 7.
                j += 3;
                while(s1.charAt(j) != '$') 
                    j++;
                j++;
                int l4 = 0;
                do
                {
                    if(l4 >= personNames.length)
                        break;
                    do
                    {
                        if(s1.charAt(j) == '$' || s1.charAt(j) == '%')
                            break;
                        stringbuffer1.append(s1.charAt(j++));
                    } while(true);
                    personNames[l4] = stringbuffer1.toString();
                    stringbuffer1.delete(0, stringbuffer1.length());
                    if(s1.charAt(j) == '$')
                        j++;
                    else
                    if(s1.charAt(j) == '%')
                    {
                        j += 2;
                        if(s1.charAt(j + 1) == '#' || s1.charAt(j + 1) == '&')
                            break;
                        while(s1.charAt(j) != '$') 
                            j++;
                        j++;
                    }
                    l4++;
                } while(true);
            }
            j++;
        } while(true);
        System.gc();
        Thread.yield();
    }

    /**
     * Allocates every table before any instance parses. The row counts and the 7 columns set here
     * are the field counts the parser takes from each section.
     */
    static 
    {
        evidenceTable = new String[8][7];
        clientNames = new String[40];
        personNames = new String[56];
        // 56 entries, the same count as personNames.
        flags = (new int[] {
            0, 1, 1, 0, 0, 0, 0, 1, 0, 1, 
            1, 0, 1, 0, 0, 0, 0, 0, 0, 1, 
            0, 0, 1, 1, 1, 0, 0, 0, 0, 1, 
            1, 1, 1, 0, 1, 0, 0, 0, 0, 0, 
            0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 
            1, 0, 0, 0, 0, 1
        }
);
        bloodTypeTable = new String[4][7];
        featureTable = new String[4][7];
        clothingColorTable = new String[6][7];
        lostItemNames = new String[40];
        hobbyTable = new String[14][7];
        placeTable = new String[40][7];
        // 40 pairs, the same count as clientNames, lostItemNames and the rows of placeTable.
        mapPositions = (new int[][] {
            new int[] {
                148, 30
            }, new int[] {
                146, 40
            }, new int[] {
                144, 49
            }, new int[] {
                125, 58
            }, new int[] {
                111, 57
            }, new int[] {
                115, 66
            }, new int[] {
                97, 68
            }, new int[] {
                43, 40
            }, new int[] {
                89, 76
            }, new int[] {
                77, 108
            }, new int[] {
                128, 62
            }, new int[] {
                126, 124
            }, new int[] {
                135, 57
            }, new int[] {
                128, 70
            }, new int[] {
                138, 71
            }, new int[] {
                135, 93
            }, new int[] {
                146, 89
            }, new int[] {
                140, 84
            }, new int[] {
                45, 91
            }, new int[] {
                141, 91
            }, new int[] {
                142, 94
            }, new int[] {
                129, 101
            }, new int[] {
                142, 105
            }, new int[] {
                138, 114
            }, new int[] {
                150, 111
            }, new int[] {
                122, 121
            }, new int[] {
                124, 123
            }, new int[] {
                112, 135
            }, new int[] {
                82, 75
            }, new int[] {
                112, 115
            }, new int[] {
                119, 104
            }, new int[] {
                124, 94
            }, new int[] {
                121, 79
            }, new int[] {
                122, 125
            }, new int[] {
                114, 82
            }, new int[] {
                86, 98
            }, new int[] {
                100, 99
            }, new int[] {
                101, 109
            }, new int[] {
                86, 116
            }, new int[] {
                106, 81
            }
        }
);
    }
}
