-- Rows the jobs read.
SELECT 1;
