/*
 * Each test starts one program's main in a child JVM and checks what it produces. Input files go
 * into a single temporary directory. Output is read back from three places: the child's standard
 * output, the part- files it writes, or table rows in a local MySQL database named test. Tests
 * that write to a table drop it first, so every run begins without that table.
 */
package com

import org.junit.jupiter.api.Assertions.{assertEquals, assertTrue}
import org.junit.jupiter.api.Test

import java.lang.management.ManagementFactory
import java.nio.file.{Files, Path}
import java.sql.DriverManager
import scala.collection.JavaConverters._
import scala.sys.process._

// Runs each program's main in a JVM of its own, as its start command does, on small files.
class ProgramsTest {
  /**
   * JUnit Jupiter creates a new instance for each test method by default, so each test gets its
   * own temporary directory.
   */
  private val dir = Files.createTempDirectory("programs")

  /**
   * Creating the parent directories first lets nested names such as in/a.txt work; the returned
   * path string is passed to the program as an argument.
   */
  private def file(name: String, lines: String*): String = {
    Files.createDirectories(dir.resolve(name).getParent)
    Files.write(dir.resolve(name), lines.asJava).toString
  }

  /**
   * The !! operator throws when the child exits with a non-zero code, so a crashing program fails
   * the test; only stdout is split into lines.
   */
  private def run(main: String, args: String*): Seq[String] = {
    // Reusing this JVM's own launch flags gives the child the same options as the test runner.
    val jvm = ManagementFactory.getRuntimeMXBean.getInputArguments.asScala
    val java = System.getProperty("java.home") + "/bin/java"
    (Seq(java) ++ jvm ++ Seq("-cp", System.getProperty("java.class.path"), "com." + main) ++ args).!!.linesIterator.toSeq
  }

  private def parts(out: Path): Seq[Path] =
    Files.list(out).iterator.asScala.filter(_.getFileName.toString.startsWith("part-")).toSeq

  /**
   * The lines of all part files are merged into a set, so line order and the way lines are split
   * across parts do not affect the result.
   */
  private def written(out: Path): Set[String] = parts(out).flatMap(Files.readAllLines(_).asScala).toSet

  /**
   * The connection is closed even when use throws.
   */
  private def db[T](use: java.sql.Statement => T): T = {
    val connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/test", "root", "<password>")
    try use(connection.createStatement()) finally connection.close()
  }

  private def rows(table: String): Seq[String] = db { statement =>
    val result = statement.executeQuery("select * from " + table)
    val columns = result.getMetaData.getColumnCount
    // Each row's columns are joined with single spaces in table order, e.g. the air row compared
    // against airRow.
    Iterator.continually(result).takeWhile(_.next()).map(r => (1 to columns).map(r.getString).mkString(" ")).toList
  }

  /**
   * The file is lazy, so only tests that use it write it; the last field is the name, and two rows
   * carry a name containing *ST.
   */
  private lazy val stocks = file("stocks.txt",
    "20211231\t10\t40\t41\t9\t1\tA", "20220103\t10\t30\t31\t9\t1\tA", "20220104\t10\t31\t32\t9\t2\tA",
    "20220105\t10\t5\t11\t4\t-1\tA", "20220103\t10\t35\t36\t9\t1\t*ST乙", "20220104\t10\t4\t11\t4\t0\t*ST乙")

  private val airHeader = "PM10采集值,PM1,PM25,f4,CO,NO2,SO2,f8,date,f10,timeid,f12,name,id,f15,O3"
  private def airLine(date: String) = s"30,10,20,x,0.5,15,5,x,$date,x,12,x,站点,S1,x,60"
  /**
   * This is the expected air row traced from airLine: id S1, the name, date, timeid 12, then PM1
   * 10.0, PM25 20.0, PM10 30.0, CO 0.5, NO2 15.0, SO2 5.0 and O3 60.0.
   */
  private val airRow = "S1 站点 20240706 12 10.0 20.0 30.0 0.5 15.0 5.0 60.0"

  @Test def empDeptSummarisesEachDepartment(): Unit =
    assertEquals(Set(
      "部门号：10   最高工资：101     最低工资：100   平均工资：100    本部门汇总工资：201",
      "部门号：20   最高工资：300     最低工资：300   平均工资：300    本部门汇总工资：300"),
      run("EmpDept", file("emp.txt", "1 SMITH 100 x 10", "2  ALLEN \t101 x 10", "3 WARD 300 x 20")).toSet)

  /**
   * Only the q rows matter. In the first file two of three have the second field below the third;
   * in the second file one of two does. Each file expects a different single line.
   */
  @Test def filter3JudgesQuanJuDeAlone(): Unit = {
    val q = "全 聚 德"
    assertEquals(Seq("强势"), run("Filter3", file("strong.txt",
      s"1\t10\t12\t0\t0\t0\t$q", s"2\t10\t12\t0\t0\t0\t$q", s"3\t12\t10\t0\t0\t0\t$q", "1\t12\t10\t0\t0\t0\tB", "2\t12\t10\t0\t0\t0\tB")))
    assertEquals(Seq("弱势"), run("Filter3", file("tie.txt",
      s"1\t10\t12\t0\t0\t0\t$q", s"2\t12\t10\t0\t0\t0\t$q", "1\t10\t12\t0\t0\t0\tB")))
  }

  @Test def filter4KeepsStocksWithMoreRisingDays(): Unit =
    assertEquals(Files.readAllLines(Path.of(stocks)).asScala.filter(_.endsWith("A")).toSet, run("Filter4", stocks).toSet)

  @Test def filterSTDropsSTNamesAndCloseUpTo30(): Unit =
    // The rows with 40 and 31 are kept, 30 is dropped by the upper bound, and 35 is dropped
    // because of its name.
    assertEquals(Set("20211231\t10\t40\t41\t9\t1\tA", "20220104\t10\t31\t32\t9\t2\tA"), run("FilterST", stocks).toSet)

  @Test def rddFilterTestPrintsCloseAbove5(): Unit =
    assertEquals(Set("20211231 10 40 41 9 1 A", "20220103 10 30 31 9 1 A", "20220104 10 31 32 9 2 A",
      "20220103 10 35 36 9 1 *ST乙"), run("RddFilterTest", stocks).toSet)

  @Test def filterToMySQLSavesRisingStocksFrom2022(): Unit = {
    db(_.execute("drop table if exists gp"))
    run("FilterToMySQL", stocks)
    // The 2021 row and both *ST rows are absent, and numbers come back from the table as doubles.
    assertEquals(Set("20220103 10.0 30.0 31.0 9.0 1.0 A", "20220104 10.0 31.0 32.0 9.0 2.0 A", "20220105 10.0 5.0 11.0 4.0 -1.0 A"), rows("gp").toSet)
  }

  @Test def rddFilterWritesField4Above5000(): Unit = {
    // The double space in the input collapses to one in the output, so fields are split on
    // whitespace and rejoined.
    run("RddFilter", file("rdd.txt", "a  b c 5001", "a b c 5000"), dir.resolve("rdd").toString)
    assertEquals(Set("a b c 5001"), written(dir.resolve("rdd")))
  }

  @Test def clean1RewritesFirstDateIntoOnePart(): Unit = {
    file("in/a.txt", "x,2024-07-06,2024-07-07")
    file("in/b.txt", "no,date")
    run("clean1", dir.resolve("in").toString, dir.resolve("out").toString)
    // Two input files must end up in exactly one part file.
    assertEquals(1, parts(dir.resolve("out")).size)
    assertEquals(Set("x,20240706,2024-07-07", "no,date"), written(dir.resolve("out")))
  }

  @Test def cleanWritesTextAndAirRows(): Unit = {
    db(_.execute("drop table if exists air"))
    run("clean", file("air.txt", airHeader, airLine("2024-07-06"), "1,2,3"), dir.resolve("out").toString)
    assertEquals(Set(airHeader, airLine("20240706"), "1,2,3"), written(dir.resolve("out")))
    // The header and the three-field line reach the text output but not the table.
    assertEquals(Seq(airRow), rows("air"))
  }

  @Test def saveAndTestLoadCleanedRowsIntoAir(): Unit =
    for (job <- Seq("save", "test")) {
      db(_.execute("drop table if exists air"))
      run(job, file("cleaned.txt", airHeader, airLine("20240706"), "1,2,3"))
      // The job name is the assertion message, so a failure shows which of the two jobs broke.
      assertEquals(Seq(airRow), rows("air"), job)
    }

  @Test def testJDBCListsDatabases(): Unit =
    assertTrue(run("TestJDBC", "jdbc:mysql://localhost:3306/").contains("test"))
}
