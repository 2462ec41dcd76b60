<?xml version="1.0" encoding="UTF-8"?>
<!-- Shows every element that holds a value as a row: its name and its value. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="US-ASCII"/>
    <xsl:template match="/">
        <html>
            <body>
                <table border="1" cellspacing="0" cellpadding="3">
                    <xsl:for-each select="//*[not(*)]">
                        <tr>
                            <td><b><xsl:value-of select="local-name()"/></b></td>
                            <td><xsl:value-of select="."/></td>
                        </tr>
                    </xsl:for-each>
                </table>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
